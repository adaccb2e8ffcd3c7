/*
 * Abstract countdown that calls onTick with the time left at each interval, then onFinish at the
 * deadline. Message 1 on an inner Handler drives it and reschedules itself. start() sets an
 * absolute deadline and posts the first message. Each handled message recomputes the time left
 * from elapsedRealtime. cancel() sets a flag and removes pending messages. start, cancel and the
 * handler all lock on the instance, so calls from other threads cannot interleave with a tick.
 */
package jbo.DTOwner.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * An absolute deadline on the elapsedRealtime clock, set by start(), so changes to the wall
     * clock do not move it.
     */
    private long stopTimeInFuture;
    /**
     * Checked at the top of every handled message, so a message that was already dequeued does
     * nothing after cancel(); start() clears it again.
     */
    private boolean cancelled = false;

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread and never
        // ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // A running chain is dropped first, so a second start() does not tick twice.
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so
     * construct it on a Looper thread; onTick and onFinish run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                // With 3000 ms and an interval of 1000, ticks come at about 3000, 2000 and 1000
                // left, then onFinish; a remainder shorter than one interval waits without a tick.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
