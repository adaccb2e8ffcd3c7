/*
 * Checks that RollingText, filled through a RollingAdapter, shows its first view and then flips to
 * the next one on a timer. Each test attaches the view to an activity and advances the main looper
 * by set amounts of time, then reads the text of the current child. One test runs with the default
 * interval and the other with an interval set before the adapter.
 */
package jbo.DTOwner.view.widget.rollingtextview.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import jbo.DTOwner.view.widget.adapter.RollingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Robolectric marks windows visible (so a ViewFlipper runs) only with real graphics
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RollingTextTest {

    @Test
    public void rollsToTheNextNoticeAfterTheInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] notices = {"师傅已接单", "师傅正在赶来"};
        RollingText rolling = new RollingText(activity);
        rolling.setAdapter(new RollingAdapter() {
            @Override
            public View getView(Context context, View convertView, int position) {
                TextView text = new TextView(context);
                text.setText(notices[position]);
                return text;
            }

            @Override
            public int getCount() {
                return notices.length;
            }
        });
        activity.setContentView(rolling);
        // Idling lets the view attach and fill itself from the adapter before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("师傅已接单", ((TextView) rolling.getCurrentView()).getText().toString());

        // After 2000 ms the flipper has moved on, so the default interval is at most that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("师傅正在赶来", ((TextView) rolling.getCurrentView()).getText().toString());
    }

    @Test
    public void rollsAfterTheIntervalSetByTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RollingText rolling = new RollingText(activity);
        // Set before the adapter and the attach, so the flipping starts with the 5 s interval.
        rolling.setFlipIntervalTime(5000);
        rolling.setAdapter(new RollingAdapter() {
            @Override
            public View getView(Context context, View convertView, int position) {
                TextView text = new TextView(context);
                text.setText(String.valueOf(position));
                return text;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        activity.setContentView(rolling);
        // Two seconds in, the default interval would already have flipped; with 5 s the first view
        // still shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0", ((TextView) rolling.getCurrentView()).getText().toString());

        // Three seconds more make 5 s, and the second view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("1", ((TextView) rolling.getCurrentView()).getText().toString());
    }
}
