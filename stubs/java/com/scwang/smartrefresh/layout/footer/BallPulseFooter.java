/*
 * Stand-in for SmartRefreshLayout 1.x's BallPulseFooter (com.scwang.smartrefresh.layout.footer):
 * a 60 dp footer drawing three balls that pulse one after another while loading.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The spinner style kept by setSpinnerStyle is only stored in this stub; the library's footer
 * hands it to the layout, which decides from it how the footer moves.
 */
public class BallPulseFooter extends View implements RefreshFooter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int footerHeight;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean running;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xff808080);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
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
     * This stub's onFinish returns nothing; in the library it returns the milliseconds the layout
     * waits before it closes the footer.
     */
    @Override
    public void onFinish(RefreshLayout refreshLayout, boolean success) {
        running = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(footerHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 10f;
        float gap = radius * 3;
        float cy = getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (running) {
                // each ball shrinks and grows over 750 ms, 120 ms after the one before it
                float phase = ((now + (3 - i) * 120L) % 750) / 750f;
                scale = 0.3f + 0.7f * Math.abs(1f - 2f * phase);
            }
            canvas.drawCircle(getWidth() / 2f + (i - 1) * gap, cy, radius * scale, paint);
        }
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
