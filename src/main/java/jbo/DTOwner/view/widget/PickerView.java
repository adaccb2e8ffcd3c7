/*
 * Draws a vertical wheel of strings: the row at selectedIndex sits at the centre, largest and most
 * opaque, and other rows shrink and fade with squared distance from the centre. Dragging changes
 * scrollOffset, and each half-row crossing rotates the list itself instead of changing
 * selectedIndex. On release, a Timer task posts a message every 10 ms. The handler moves the
 * offset 2 px toward zero per message, and once it is within 2 px it stops the task and reports
 * the item now at selectedIndex to the listener. onMeasure derives both text sizes from the view
 * height, and onDraw draws nothing until it has run.
 */
package jbo.DTOwner.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jbo.DTOwner.util.LogUtil;

/**
 * 滚动选择器
 */
public class PickerView extends View {

    public interface OnSelectListener {

        /**
         * 选择回调
         */
        void onSelect(String item, int position);
    }

    /**
     * Runs on the Timer's own thread and only posts an empty message, so every change to the
     * offset and every redraw happens in the handler.
     */
    class RefreshTask extends TimerTask {

        Handler handler;

        public RefreshTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private Paint paint;
    /**
     * text之间间距和minTextSize之比
     */
    private float lineSpacingMultiplier = 1.8f;
    /**
     * The value has no alpha bits; the draw methods set alpha before each drawText call.
     */
    private int textColor = 0x484D50;

    /**
     * Pixels the offset moves back per timer tick, and also the distance under which it snaps to
     * zero.
     */
    private final int DIFFER = 2;
    /**
     * 字体最小大小，同时作为行距的基准
     */
    private float minTextSize = 40;
    /**
     * 字体最大大小
     */
    private float maxTextSize = 80;
    /**
     * 字体最大透明度
     */
    private float maxAlpha = 0xff;
    /**
     * 字体最小透明度
     */
    private float minAlpha = 0x78;
    /**
     * 数据项
     */
    private List<String> items;
    /**
     * 当前选中
     */
    private int selectedIndex;
    /**
     * Width and height are taken in onMeasure and used to centre the text.
     */
    private int viewWidth;

    private int viewHeight;
    /**
     * 滑动偏移
     */
    private float scrollOffset = 0;
    /**
     * 上次手指触摸位置Y坐标
     */
    private float lastTouchY;
    /**
     * 只有onMeasure方法执行完，字体大小才被赋值，因此用于标记是否执行了onMeasure
     */
    private boolean measured = false;

    private Timer timer;
    private RefreshTask scrollTask;

    private OnSelectListener listener;

    /**
     * Created on the thread that builds the view, so messages posted from the timer thread are
     * handled there. For example, an offset of 7 goes 5, 3, 1, then snaps to 0 and notifies.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < DIFFER) {
                scrollOffset = 0;
                // A queued message that arrives after the task was cancelled finds scrollTask
                // null, so the listener is called once per settle.
                if (null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }

            } else {
                //逐步将偏移回滚到0
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * DIFFER;
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 处理touch move事件
     */
    private void onTouchMove(MotionEvent event) {
        // With no items there is nothing to rotate or select, so the drag is ignored.
        if (items.isEmpty()) {
            return;
        }
        float y = event.getY();
        float dy = y - lastTouchY;
        // A downward drag (positive dy) moves the rows down.
        scrollOffset += dy;
        // Past half a row spacing the list rotates and the offset drops by one spacing, so the
        // text does not jump; e.g. minTextSize 40 gives spacing 72, so an offset of 40 becomes -32.
        if (scrollOffset > (lineSpacingMultiplier * minTextSize) / 2) {
            rotateBackward();
            scrollOffset -= (lineSpacingMultiplier * minTextSize);
        } else if (scrollOffset < (-lineSpacingMultiplier * minTextSize) / 2) {
            rotateForward();
            scrollOffset += (lineSpacingMultiplier * minTextSize);
        }
        lastTouchY = y;
        invalidate();
    }

    /**
     * 处理touch up事件
     */
    private void onTouchUp(MotionEvent event) {
        // A release with no leftover offset starts no animation, so the listener is not called in
        // that case.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        // Cancels any earlier task so only one task drives the handler.
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new RefreshTask(handler);
        // No initial delay, then one tick every 10 ms until the handler cancels the task.
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * 绘制居中的Item
     */
    private void drawCenterItem(Canvas canvas) {
        // The scale is 1 at offset 0 and falls to 0 at a quarter of the view height. For example,
        // height 240 gives range 60, and an offset of 30 gives a scale of 0.75.
        float s = computeScale((viewHeight / 4.0f), scrollOffset);
        // With height 240 (max 80, min 40), the scale 0.75 above gives a text size of 70.
        float textSize = (maxTextSize - minTextSize) * s + minTextSize;
        LogUtil.logError("sssss" + textSize);
        paint.setTextSize(textSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * s + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        // top is negative and bottom positive, so subtracting their average moves the baseline
        // until the glyphs are centred vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);
        //绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        //绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * @param rate   上方-1，下方1
     */
    private void drawItem(Canvas canvas, int index, int rate) {
        //间距y
        float space = index * (lineSpacingMultiplier * minTextSize) + rate * scrollOffset;
        // For rows above, rate -1 flips the sign of the offset so every row moves by the same
        // offset. With height 240, row 1 at offset 0 has space 72, past the range of 60, so it
        // gets the minimum size 40 and alpha 0x78.
        float scale = computeScale((viewHeight / 4.0f), space);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + rate * space);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + rate * index), x, baseline, paint);
    }

    /**
     * 初始化
     */
    private void init() {
        // items starts empty so the draw and touch code can call it before setData.
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * 滑到下一项
     */
    private void rotateForward() {
        // Moves the first entry to the end; selectedIndex stays, so the entry after it now sits at
        // that index. onTouchMove only calls this when the list is non-empty.
        String s = items.get(0);
        items.remove(0);
        items.add(s);
    }

    /**
     * 滑到上一项
     */
    private void rotateBackward() {
        // The reverse of rotateForward: the last entry goes to the front, so the entry before it
        // moves to selectedIndex.
        String s = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, s);
    }

    /**
     * 用平方来衡量变化率
     */
    private float computeScale(float range, float distance) {
        // Symmetric in the sign of distance; e.g. distance at half of range gives 0.75.
        float x = (float) (1.0 - Math.pow(distance / range, 2));
        // Clamps to 0 beyond range, so far rows keep the minimum size and alpha rather than going
        // negative.
        if (x < 0) {
            x = 0;
        }
        return x;
    }

    /**
     * 通知回调
     */
    private void notifySelected() {
        if (null != this.listener) {
            // Reports the item at selectedIndex after rotation, together with that index; the
            // index does not change with scrolling.
            this.listener.onSelect(this.items.get(selectedIndex), selectedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            return;
        }
        // Skips drawing while the list is empty, since drawCenterItem reads items at
        // selectedIndex.
        if (null != items && items.size() > 0) {
            drawCenterItem(canvas);
        }
    }

    /**
     * The Timer made in init is cancelled (its thread ends) when the view leaves its window, and a
     * new one is made if the view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null == timer) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the timer also ends any scroll task it was running.
        timer.cancel();
        timer = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 3.0f;
        minTextSize = maxTextSize / 2.0f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            default:
                // Other actions are consumed without changing any state; returning true on
                // ACTION_DOWN is what lets the later MOVE and UP events arrive here.
                return true;
        }
        return true;
    }

    /**
     * 处理touch down事件
     */
    private void onTouchDown(MotionEvent event) {
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Moves are measured from here, so each drag starts with no jump.
        lastTouchY = event.getY();
    }

    /**
     * 刷新显示
     */
    public void setData(List<String> items) {
        // The list is kept as given and rotated in place by dragging, so the caller's list is
        // reordered.
        this.items = items;
        this.selectedIndex = 0;
        invalidate();
    }

    /**
     * 设置监听
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选中项
     */
    public void setSelected(int selected) {
        // Must be a valid index into the current items, because drawing reads it directly; it has
        // no effect until the next redraw.
        this.selectedIndex = selected;
    }
}
