/*
 * Drives a bottom sheet inside a coordinator layout, with a bar that fades in above it as the
 * sheet nears the top. initViews looks up the views and then calls setupBottomSheet, which
 * attaches the slide and state callbacks and makes a tap on the bar collapse the sheet. When the
 * window first gains focus and the layout has real sizes, the sheet's height is set to the
 * coordinator's height minus the bar's height. A fully expanded sheet therefore ends just below
 * the bar.
 */
package jbo.DTOwner.view.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import jbo.DTOwner.R;
import jbo.DTOwner.view.BaseNewActivity;

public class FBaiDuMapActivity extends BaseNewActivity {

    private RelativeLayout bottomSheet;
    private TextView bottomSheetTv;
    private RelativeLayout bottomSheetBar;
    private CoordinatorLayout coordinatorLayout;

    BottomSheetBehavior bottomSheetBehavior;
    private boolean sizeApplied = false;

    /*
     *  ui上拉动的效果
     * */
    private void setupBottomSheet() {
        // BottomSheetBehavior.from only works when bottomSheet is a direct child of a
        // CoordinatorLayout that carries a bottom sheet behavior, so initViews must have assigned
        // the view before this runs.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) { // 上升、下降 时的偏移量回调
                // The bar shows only once the sheet's top is within two bar heights of the
                // parent's top. With a bar 50 high and a sheet top of 60, translationY is 60 - 100
                // = -40, so the bar moves with the sheet. slideOffset, which runs from 0 when
                // collapsed to 1 when expanded, sets the bar's alpha.
                if (bottomSheet.getTop() < bottomSheetBar.getHeight() * 2) {
                    bottomSheetBar.setVisibility(View.VISIBLE);
                    bottomSheetBar.setAlpha(slideOffset);
                    bottomSheetBar.setTranslationY(bottomSheet.getTop() - bottomSheetBar.getHeight() * 2);
                } else {
                    bottomSheetBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) { // 上升、下降 时状态回调
                // Switching the text view GONE then VISIBLE, or the reverse, leaves its final
                // visibility as it was but still makes it go through a layout pass.
                if (newState != BottomSheetBehavior.STATE_COLLAPSED) { // 状态改变时刷新UI
                    if (bottomSheetTv.getVisibility() == View.VISIBLE) {
                        bottomSheetTv.setVisibility(View.GONE);
                        bottomSheetTv.setVisibility(View.VISIBLE);
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (bottomSheetTv.getVisibility() == View.GONE) {
                        bottomSheetTv.setVisibility(View.VISIBLE);
                        bottomSheetTv.setVisibility(View.GONE);
                    }
                }
            }
        });
        bottomSheetBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

    }


    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_test);
    }

    @Override
    public void initViews() {
        bottomSheet = findViewById(R.id.design_bottom_sheet);
        bottomSheetTv = findViewById(R.id.bottom_sheet_tv);
        bottomSheetBar = findViewById(R.id.design_bottom_sheet_bar);
        coordinatorLayout = findViewById(R.id.bottom_sheet_demo_coordinatorLayout);
        setupBottomSheet();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are non-zero only after layout, which is why this waits for window focus. The
        // flag keeps later focus changes from setting the height again.
        if (!sizeApplied) { // 动态修改BottomSheet布局，只进行一次
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams(); // 获取到设置在xml文件中的CoordinatorLayout.LayoutParams
            layoutParams.height = coordinatorLayout.getHeight() - bottomSheetBar.getHeight(); // 设置高度
            bottomSheet.setLayoutParams(layoutParams);
            sizeApplied = true;
        }
    }
}
