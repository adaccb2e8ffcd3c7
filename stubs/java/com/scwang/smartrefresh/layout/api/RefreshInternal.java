/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): what a header or footer
 * gives the layout: its view, and the start and end of its refreshing / loading look.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onFinish(RefreshLayout refreshLayout, boolean success);
}
