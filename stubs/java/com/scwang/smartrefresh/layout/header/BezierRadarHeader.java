/*
 * Stand-in for SmartRefreshLayout 1.x's BezierRadarHeader (com.scwang.smartrefresh.layout.header):
 * a 100 dp header drawing a wave-edged band with a radar dot and a turning sweep while refreshing.
 * Horizontal drag is kept as a setting (the stand-in layout has no drag).
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class BezierRadarHeader extends View implements RefreshHeader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final RectF sweepBounds = new RectF();
    private final int headerHeight;
    private boolean enableHorizontalDrag;
    private boolean running;

    public BezierRadarHeader(Context context) {
        this(context, null);
    }

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This stub only stores the flag; the library's header uses it to let the wave follow a
     * sideways drag.
     */
    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        enableHorizontalDrag = enable;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        running = true;
        invalidate();
    }

    /**
     * This stub's onFinish returns nothing; the library's returns the milliseconds the layout
     * waits before it closes the header.
     */
    @Override
    public void onFinish(RefreshLayout refreshLayout, boolean success) {
        running = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(headerHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // band with a bezier lower edge
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff283645);
        wave.reset();
        wave.moveTo(0, 0);
        wave.lineTo(w, 0);
        wave.lineTo(w, h * 0.8f);
        wave.quadTo(w / 2f, h * 1.2f, 0, h * 0.8f);
        wave.close();
        canvas.drawPath(wave, paint);
        // radar dot and, while refreshing, a turning sweep round it
        float cx = w / 2f;
        float cy = h / 2f;
        float r = h / 5f;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, cy, r / 3f, paint);
        if (running) {
            float angle = (SystemClock.uptimeMillis() % 1200) * 360f / 1200f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 6f);
            sweepBounds.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(sweepBounds, angle, 90, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
