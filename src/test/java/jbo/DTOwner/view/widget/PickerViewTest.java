/*
 * Checks PickerView's touch handling and the Timer thread it starts. Each test gives the picker a
 * fixed 200 by 300 px size, drags it 50 px upward from its middle, and waits for the snap-back.
 * The Timer thread posts that snap-back to the main looper, so awaitPick idles the looper until
 * the select listener fires or 10 s pass. The last test follows the Timer thread across detaching
 * and reattaching the view.
 */
package jbo.DTOwner.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {

    @Test
    public void draggingUpOneRowPicksTheNextItem() throws Exception {
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication());
        picker.setData(new ArrayList<>(Arrays.asList("1楼", "2楼", "3楼")));
        final String[] picked = new String[1];
        // Records the item and the position the listener reports, joined by "@".
        picker.setOnSelectListener((item, position) -> picked[0] = item + "@" + position);
        // 300 px high: rows are 90 px apart, so a 50 px drag passes half a row
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 300);

        dragUp(picker);

        // the snap-back runs on a Timer that posts to the main looper
        awaitPick(picked);
        // Half a row passed upward, so the snap-back lands on the second floor, and the listener
        // reports position 0 with it.
        assertEquals("2楼@0", picked[0]);
    }

    @Test
    public void draggingBeforeAnyDataIsIgnored() {
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication());
        final String[] picked = new String[1];
        picker.setOnSelectListener((item, position) -> picked[0] = item);
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 300);

        // No setData call was made: the drag must not pick anything, nor throw.
        dragUp(picker);
        // Idling runs anything the drag posted, so a pick made by the drag would be in place
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picked[0]);
    }

    @Test
    public void detachingEndsTheTimerThreadAndReattachingStartsOneAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Threads alive before the picker exists, so any Timer thread found below is the picker's
        // own.
        Set<Thread> others = Thread.getAllStackTraces().keySet();
        PickerView picker = new PickerView(activity);
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only new threads whose names start with "Timer", the default name of a
        // java.util.Timer thread.
        timers.removeIf(thread -> others.contains(thread) || !thread.getName().startsWith("Timer"));
        // Constructing one picker starts exactly one such thread.
        assertEquals(1, timers.size());
        // Attaching the picker and then replacing the content view detaches it, which should end
        // its Timer thread.
        activity.setContentView(picker, new ViewGroup.LayoutParams(200, 300));
        activity.setContentView(new View(activity));
        for (Thread timer : timers) {
            // Waits at most 5 s for each thread to end, so a thread that never ends fails the test
            // instead of hanging it.
            timer.join(5000);
            assertFalse(timer.getName(), timer.isAlive());
        }

        picker.setData(new ArrayList<>(Arrays.asList("1楼", "2楼", "3楼")));
        final String[] picked = new String[1];
        picker.setOnSelectListener((item, position) -> picked[0] = item);
        // Attaching again must start a new timer, or the drag below would never snap back and no
        // pick would come.
        activity.setContentView(picker, new ViewGroup.LayoutParams(200, 300));
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(picker);
        awaitPick(picked);
        assertEquals("2楼", picked[0]);
    }

    private static void dragUp(PickerView picker) {
        // Down at y 150, the middle of the 300 px view, then move and up at y 100: a 50 px upward
        // drag within 60 ms.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void awaitPick(String[] picked) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each time, because the timer
        // posts from its own thread.
        for (long deadline = System.currentTimeMillis() + 10000;
                picked[0] == null && System.currentTimeMillis() < deadline; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
