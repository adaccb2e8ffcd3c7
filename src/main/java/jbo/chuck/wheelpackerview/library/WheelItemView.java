/*
 * Scroll wheel picker. offset holds the distance scrolled in pixels, item i sits at i ×
 * itemHeight, and the item nearest the centre is the selection. Dragging changes offset directly.
 * Lifting the finger starts a Scroller fling or settle whose end is snapped onto an item, and
 * computeScroll copies the Scroller position into offset frame by frame. The text size setters
 * change itemHeight and keep the selected index by turning it back into an offset.
 */
package jbo.chuck.wheelpackerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import jbo.DTOwner.R;
import jbo.chuck.wheelpackerview.library.adapter.WheelItemAdapter;

/**
 * 滚轮：画出各条目，手指拖动、快速滑动后停在某一项上，中间那一项即选中项
 */
public class WheelItemView extends View {
    /** 可见的条目数（奇数，中间一项为选中项） */
    private static final int VISIBLE_COUNT = 5;

    private WheelItemAdapter adapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectTextColor;
    private int unselectTextColor;
    private float selectTextSize;
    private float unselectTextSize;
    private int itemHeight;
    /** 滚过的距离，offset / itemHeight 即中间的位置 */
    private int offset;
    private float lastY;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelItemView(Context context) {
        this(context, null);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectTextColor = ContextCompat.getColor(context, R.color.wheel_item_select_text_color_default);
        unselectTextColor = ContextCompat.getColor(context, R.color.wheel_item_unselect_text_color_default);
        selectTextSize = getResources().getDimension(R.dimen.select_textsize_default);
        unselectTextSize = getResources().getDimension(R.dimen.unselect_textsize_default);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // itemHeight depends on both text sizes, so it is worked out only after they have been
        // read.
        itemHeight = computeItemHeight();
    }

    public void setAdapter(WheelItemAdapter adapter) {
        this.adapter = adapter;
        // Stopping any scroll before offset is reset keeps computeScroll from writing an old
        // position back.
        scroller.forceFinished(true);
        offset = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        // Indexes out of range are clamped, e.g. index 9 on a 5-item wheel goes to item 4.
        offset = clampIndex(index) * itemHeight;
        invalidate();
    }

    /**
     * 当前选中的位置；滚动未停时为将要停下的那一项
     */
    public int getCurrentItem() {
        // While a fling or settle runs, the Scroller's end is already snapped, so the result is
        // the item it will stop on.
        int y = scroller.isFinished() ? offset : scroller.getFinalY();
        // Math.round rounds halves up: offset 90 with itemHeight 36 is 2.5 and gives item 3. With
        // no items, clampIndex gives 0.
        return clampIndex(Math.round((float) y / itemHeight));
    }

    /** @param colorRes 颜色资源id */
    public void setSelectTextColor(int colorRes) {
        selectTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** @param colorRes 颜色资源id */
    public void setUnselectTextColor(int colorRes) {
        unselectTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** @param dimenRes 尺寸资源id */
    public void setSelectTextSize(int dimenRes) {
        // The item is read before the height changes, because offset is in old-height pixels. For
        // example, offset 72 at height 36 is item 2, which becomes offset 80 at height 40.
        int current = getCurrentItem();
        selectTextSize = getResources().getDimension(dimenRes);
        itemHeight = computeItemHeight();
        setCurrentItem(current);
        requestLayout();
    }

    /** @param dimenRes 尺寸资源id */
    public void setUnselectTextSize(int dimenRes) {
        int current = getCurrentItem();
        unselectTextSize = getResources().getDimension(dimenRes);
        itemHeight = computeItemHeight();
        setCurrentItem(current);
        requestLayout();
    }

    private int computeItemHeight() {
        // The height is twice the larger text size and never below 1, so the divisions by
        // itemHeight in this class cannot divide by zero.
        return Math.max(1, (int) (Math.max(selectTextSize, unselectTextSize) * 2));
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(getCount() - 1, index));
    }

    private int clampOffset(int y) {
        // The range runs from the first item to the last item at the centre, and is 0 when there
        // are no items.
        return Math.max(0, Math.min((getCount() - 1) * itemHeight, y));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is five items tall plus padding, and resolveSize lets an exact or smaller limit
        // from the parent win.
        int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // One extra item is drawn past each edge so rows that are half scrolled in get painted,
        // e.g. middle 2 draws items 0 to 5 where they exist. With no items, to is -1 and the
        // adapter is never read.
        int middle = offset / itemHeight;
        int from = Math.max(0, middle - VISIBLE_COUNT / 2 - 1);
        int to = Math.min(count - 1, middle + VISIBLE_COUNT / 2 + 1);
        for (int i = from; i <= to; i++) {
            float itemCenterY = centerY + i * itemHeight - offset;
            // An item counts as selected while its centre is within half an item of the view's
            // centre.
            boolean selected = Math.abs(itemCenterY - centerY) < itemHeight / 2f;
            paint.setColor(selected ? selectTextColor : unselectTextColor);
            paint.setTextSize(selected ? selectTextSize : unselectTextSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting the mean of ascent (negative) and descent centres the glyphs, e.g.
            // ascent -14 and descent 4 move the baseline 5 px down.
            canvas.drawText(adapter.getItemText(i), x, itemCenterY - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            // With nothing to scroll, the touch is refused so the parent can handle it.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops a running fling so the wheel follows the finger from where it is.
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers y, which raises offset and brings later items to the
                // centre.
                offset = clampOffset(offset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fast release flings with negated velocity, because offset grows as the finger
                // moves up. The fling is bounded to the valid offset range, and its end is then
                // snapped onto an item.
                if (Math.abs(velocity) > minFlingVelocity) {
                    // 快速滑动：按速度滑出去，终点对齐到最近的一项
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, clampOffset(Integer.MAX_VALUE));
                    scroller.setFinalY(snap(scroller.getFinalY()));
                } else {
                    // A slow release settles from the current offset to the nearest item.
                    scroller.startScroll(0, offset, 0, snap(offset) - offset);
                }
                invalidate();
                break;
        }
        return true;
    }

    private int snap(int y) {
        // For example, y 100 with itemHeight 36 is 2.78, which gives item 3 and offset 108.
        return clampIndex(Math.round((float) y / itemHeight)) * itemHeight;
    }

    @Override
    public void computeScroll() {
        // This runs while drawing and keeps asking for frames until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }
}
