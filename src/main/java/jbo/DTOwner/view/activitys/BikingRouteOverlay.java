package jbo.DTOwner.view.activitys;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层: draws a biking route on the map as one line through the way points of all its
 * steps, and a marker at its end when a subclass gives the end icon (the start is the worker's
 * own marker, which the screens draw). It handles clicks on its own markers.
 */
public class BikingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private static final int LINE_COLOR = 0xCC2D8CF0;
    private static final int LINE_WIDTH = 10;

    private final BaiduMap baiduMap;
    private BikingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    public BikingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(BikingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * 终点图标; null (the default) draws no end marker.
     */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * 添加路线到地图
     */
    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (BikingRouteLine.BikingStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH)));
        }
        BitmapDescriptor endIcon = getEndIcon();
        if (endIcon != null && !points.isEmpty()) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                    .icon(endIcon).zIndex(10)));
        }
    }

    /**
     * Fits everything this overlay drew into the map view, keeping the padding (pixels) free at
     * each side.
     */
    public void zoomToSpanPaddingBounds(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            } else if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds,
                    paddingLeft, paddingTop, paddingRight, paddingBottom));
        }
    }

    /**
     * A click on one of this route's markers is taken here; others go on to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
