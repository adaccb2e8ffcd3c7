/*
 * Shows the brand picker dialog the way a screen would and checks what its wheel draws, where a
 * drag leaves it, and what Confirm reports. drawnTexts records every string the wheel's parent
 * draws onto a Canvas subclass and picks the one nearest the wheel's vertical middle as the
 * selected item. The test drags the wheel by a measured number of rows, lets it settle, reads the
 * middle text again, then confirms and checks the position the listener got.
 */
package jbo.DTOwner.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.chuck.wheelpackerview.library.listener.OnPositionSelectListener;
import jbo.chuck.wheelpackerview.library.model.PickerItem;
import jbo.chuck.wheelpackerview.library.model.WheelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerDialogTest {

    /** The texts the wheel draws, and the one drawn nearest its middle. */
    private static String[] drawnTexts(View wheelParent, final View wheel) {
        // Every string drawn, in drawing order.
        final List<String> texts = new ArrayList<>();
        final String[] middle = {null};
        // The smallest distance from the wheel's middle seen so far; Float.MAX_VALUE lets the
        // first text win.
        final float[] best = {Float.MAX_VALUE};
        // The bitmap matches the parent's size, so it can hold everything the parent draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheelParent.getWidth(), wheelParent.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                float distance = Math.abs(y - wheel.getHeight() / 2f);
                if (distance < best[0]) {
                    best[0] = distance;
                    middle[0] = text;
                }
            }
        };
        wheelParent.draw(canvas);
        // The middle text goes first, so callers read the selection as element 0 and the rest
        // after it.
        texts.add(0, middle[0]);
        return texts.toArray(new String[0]);
    }

    @Test
    public void brandPickerShowsTheItemsAndReportsTheDraggedToPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // built the way YingJiActivity builds its brand picker
        final List<WheelItem> items = new ArrayList<>();
        String[] brands = {"奥的斯", "三菱", "日立", "通力", "迅达", "东芝"};
        for (int i = 0; i < brands.length; i++) {
            PickerItem item = new PickerItem();
            item.text = brands[i];
            item.value = "brand-" + i;
            items.add(item);
        }
        WheelPickerDialog dialog = new WheelPickerDialog(activity);
        // Set to an empty string.
        dialog.setTitle("");
        dialog.setItems(items);
        final List<Integer> picked = new ArrayList<>();
        dialog.setOnSelectListener(new OnPositionSelectListener() {
            @Override
            public void onSelected(int position) {
                picked.add(position);
            }
        });
        dialog.show();
        // Idling lets the dialog lay out, so the wheel has a real size before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View wheel = dialog.findViewById(R.id.wiv_one);
        View wheelParent = dialog.findViewById(R.id.ll_address);
        assertTrue(wheel.getHeight() > 0);
        String[] shown = drawnTexts(wheelParent, wheel);
        // Before any drag, the first brand sits in the middle.
        assertEquals("奥的斯", shown[0]);
        // The third brand is drawn too, so several rows are visible at once.
        assertTrue(java.util.Arrays.asList(shown).contains("日立"));

        // drag slowly up by a bit more than two rows and let go: the wheel settles on the third item
        int row = wheel.getHeight() / 5;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move takes 400 ms and the release comes a second later at the same point, so the
        // gesture is a slow drag, not a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - row * 2.3f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, x, y - row * 2.3f, 0));
        // A second on the looper lets the settle animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("日立", drawnTexts(wheelParent, wheel)[0]);

        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirm reports the position exactly once and closes the dialog.
        assertEquals(1, picked.size());
        assertEquals(2, (int) picked.get(0));
        // The position maps back to the item list, here to the value "brand-2".
        assertEquals("brand-2", items.get(picked.get(0)).getValue());
        assertFalse(dialog.isShowing());
    }
}
