/*
 * Centres a map on a fixed point at zoom 19, builds two routes and puts a flat car marker at the
 * first point of each before starting that marker's move thread. The thread calls calcSlope,
 * calcIntercept and calcMoveStep on its own thread to step along each segment. It posts tasks
 * through handler that run on the main thread, where calcRotation turns the marker. mapView,
 * handler and the calc methods are package-visible because those classes reach them directly.
 */
package jbo.DTOwner.view.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;

/**
 * Demo map that moves one car marker along each fixed route in routes. Each marker has its own
 * thread that loops until onDestroy clears mapView.
 */
public class SeeMapActivity extends Activity
{
    MapView mapView;
    private BaiduMap baiduMap;//地图操作
    Handler handler;
    private List<List<LatLng>> routes;

    private void addCarMarker(List<LatLng> paths){

        // Anchor 0.5/0.5 centres the icon on the route point; get(0) throws
        // IndexOutOfBoundsException on an empty list.
        MarkerOptions option = new MarkerOptions()
                .flat(true)
                .anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car))
                .position(paths.get(0));

        Marker carMarker = (Marker)baiduMap.addOverlay(option);

         startMove(paths,carMarker);
    }


    private List<LatLng> pathOne;
    private List<LatLng> pathTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seemap);
        mapView =(MapView) findViewById(R.id.bmapView);
        //和地图有关的操作
        baiduMap = mapView.getMap();

        MapStatus.Builder builder = new MapStatus.Builder();
        //初始化地图位置点
        builder.target(new LatLng(31.9695208489, 118.7736524881));
        //设置地图的缩放等级
        builder.zoom(19);
        //改变地图的状态
        baiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));

        // Created before any marker is added, because each move thread starts posting through it
        // at once.
        handler = new Handler(Looper.getMainLooper());//拿到主线程

        //初始化路径
        initPaths();

        //添加小车标记
        for(int i = 0; i < routes.size(); i++){
            addCarMarker(routes.get(i));
        }
    }

    /**
     * pathOne holds nine points and pathTwo seven; a route needs at least one point for its marker
     * and two for any movement.
     */
    public void initPaths(){
        routes = new ArrayList<>();

        pathOne = new ArrayList<LatLng>();
        pathTwo = new ArrayList<LatLng>();

        pathOne.add(new LatLng(31.9697048489,118.7748744881));
        pathOne.add(new LatLng(31.9702354581,118.7747304881));
        pathOne.add(new LatLng(31.9874731546,118.7744525592));
        pathOne.add(new LatLng(31.9961700713,118.7757586264));
        pathOne.add(new LatLng(32.0048694174,118.7774854183));
        pathOne.add(new LatLng(32.0037307114,118.7824144492));
        pathOne.add(new LatLng(31.9962609086,118.7872986406));
        pathOne.add(new LatLng(31.9944540133,118.791493826));
        pathOne.add(new LatLng(31.9906570133,118.796811826));



        pathTwo.add(new LatLng(31.973364296,118.7662912632));
        pathTwo.add(new LatLng(31.9735350000,118.7557740000));
        pathTwo.add(new LatLng(31.9714564110,118.7504893514));
        pathTwo.add(new LatLng(31.9755604110,118.7513513514));
        pathTwo.add(new LatLng(31.9767854110,118.7518543514));
        pathTwo.add(new LatLng(31.9776434110,118.7491953514));
        pathTwo.add(new LatLng(31.9812311339,118.7433553933));



        routes.add(pathOne);
        routes.add(pathTwo);
    }

    /**
     * 根据点获取图标转的角度
     */
    final double calcRotation(LatLng fromPoint, LatLng toPoint) {
        double slope = calcSlope(fromPoint, toPoint);
        // 由于是顺时针转，所以根据象限判断，
        if (slope == Double.MAX_VALUE) {
            return toPoint.latitude > fromPoint.latitude ? 0 : 180;
        }
        float deltAngle = 0;
        // slope is dLat/dLon, so dLat*slope has the sign of dLon and the extra 180 applies to
        // westward segments. Example: dLat = dLon = 1 gives atan 45, so 45 - 90 = -45; dLat = dLon
        // = -1 adds 180, giving 135.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * 根据点和斜率算取截距
     */
    final double calcIntercept(double slope, LatLng point) {
        // Solves latitude = slope * longitude + intercept at the given point; the move thread
        // ignores the result when the slope is the vertical sentinel.
        double intercept = point.latitude - slope * point.longitude;
        return intercept;
    }

    /**
     * 算取斜率
     */
    final double calcSlope(LatLng from, LatLng to) {
        // Equal longitudes would divide by zero, so Double.MAX_VALUE marks a north-south segment,
        // and callers compare against it exactly. Example: from (0, 0) to latitude 1, longitude 2
        // gives 0.5.
        if (to.longitude == from.longitude) {
            return Double.MAX_VALUE;
        }
        return (to.latitude - from.latitude) / (to.longitude - from.longitude);

    }

    /***
     * 每次移动的距离
     */
    private static final double DISTANCE = 0.00009;

    /**
     * 计算每次移动的步长，斜率为无穷大时直接取0.00009
     */
    final double calcMoveStep(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // Latitude change for one DISTANCE step along the segment, DISTANCE * |slope| / sqrt(1 +
        // slope²). Slope 1 gives about 0.0000636 and slope 0 gives 0, since a segment with no
        // latitude change takes no steps.
        return Math.abs(DISTANCE * slope / Math.sqrt(1 + slope * slope));
    }

    public void startMove(List<LatLng> paths, Marker carMarker){
        new MarkerMoveThread(this, paths, carMarker).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The move threads end and their posted tasks do nothing once mapView is null.
        mapView = null;
        // Clears overlays after the map view is destroyed.
        baiduMap.clear();
    }
}
