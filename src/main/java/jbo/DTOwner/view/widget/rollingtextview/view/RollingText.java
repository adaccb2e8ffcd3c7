/*
 * A ViewFlipper that cycles through views built by a RollingAdapter, sliding them in and out with
 * animations from resources. Both setAdapter and setOnItemClickListener rebuild every child view.
 * That makes the call order irrelevant: a listener set after the adapter is still attached to each
 * view. Automatic flipping is enabled only when the adapter holds more than one item.
 */
package jbo.DTOwner.view.widget.rollingtextview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import jbo.DTOwner.R;
import jbo.DTOwner.view.widget.adapter.RollingAdapter;

public class RollingText extends ViewFlipper {

    private RollingAdapter adapter;
    /**
     * Milliseconds between flips, 2000 by default until setFlipIntervalTime replaces it.
     */
    private int flipInterval = 2000;
    private OnItemClickListener onItemClickListener;

    public RollingText(Context context) {
        this(context, null);
    }

    public RollingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        setFlipInterval(flipInterval);
        setInAnimation(getContext(), R.anim.rolling_text_in);
        setOutAnimation(getContext(), R.anim.rolling_text_out);
        // Kept off here; refreshViews turns it on once the adapter has at least two items.
        setAutoStart(false);
    }

    private void refreshViews() {
        // A null or empty adapter leaves the current children in place instead of clearing them.
        if(adapter != null && adapter.getCount() > 0) {
            removeAllViews();
            // Only flip automatically when there is more than one item
            if(adapter.getCount() > 1) {
                setAutoStart(true);
            } else {
                setAutoStart(false);
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(getContext(), getCurrentView(), i);
                addView(view);
                if(onItemClickListener != null) {
                    // The position travels in the tag so each view's listener reports its own
                    // index, e.g. the third view reports 2.
                    view.setTag(i);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick((Integer) v.getTag());
                        }
                    });
                }
            }
        }
    }

    /**
     * Applies the interval to the flipper; a flip already scheduled keeps the old delay.
     */
    public void setFlipIntervalTime(int flipInterval) {
        this.flipInterval = flipInterval;
        setFlipInterval(flipInterval);
    }
    public void setDurationTime(int duration) {

    }

    public void setAdapter(RollingAdapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        refreshViews();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
