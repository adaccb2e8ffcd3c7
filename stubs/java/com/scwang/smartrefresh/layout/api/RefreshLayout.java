/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the calls a screen makes on
 * its refresh layout. autoRefresh / autoLoadMore stand for the pull gestures.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Starts a refresh as a pull-down would; false when the layout is busy. */
    boolean autoRefresh();

    /** Starts a load-more as a pull-up would; false when busy or load-more is off. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore(int delayed);

    RefreshState getState();
}
