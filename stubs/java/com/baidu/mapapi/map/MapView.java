/*
 * Stand-in for the Baidu map SDK's MapView (a renderer): a plain View with a plain background that
 * owns a BaiduMap keeping what the app sets. Usable from layout XML.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE9E5DC);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No controls are drawn, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing is rendered, so there is no drawing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Releases what the map holds. */
    public void onDestroy() {
        map.clear();
        map.setOnMarkerClickListener(null);
    }
}
