package jbo.DTOwner.view.activitys;

import android.util.Log;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Walks the marker along consecutive point pairs, posting one position every 80 ms, and then
 * starts again from the first point, until the activity's onDestroy clears its mapView. A list
 * with fewer than two points spins without posting anything.
 */
class MarkerMoveThread extends Thread{
    final List<LatLng> points;
    final Marker marker;
    final SeeMapActivity activity;

    MarkerMoveThread(SeeMapActivity a, List<LatLng> list, Marker m){
        this.activity = a;
        this.points = list;
        this.marker = m;
    }

    @Override
    public void run(){
        while (activity.mapView != null) {
            for (int i = 0; i < points.size() - 1; i ++) {

                LatLng curPoint = points.get(i);
                LatLng nextPoint = points.get( i + 1);

                Log.e("--", curPoint.latitude + "/" + curPoint.longitude);
                activity.handler.post(new MoveMarkerTask(this, curPoint));

                activity.handler.post(new RotateMarkerTask(this, curPoint, nextPoint));

                //计算该线段的斜率, 对于南北方向的行驶路段, 其斜率定义为无穷大
                double slope = activity.calcSlope(curPoint, nextPoint);

                // 是否向南行驶（纬度递减）
                boolean isReverse = (curPoint.latitude > nextPoint.latitude);

                // 计算该线段的截距
                double intercept = activity.calcIntercept(slope, curPoint);

                double xMoveStep = 1.0 * activity.calcMoveStep(slope);
                // The loop subtracts the step, so northbound travel uses a negative step to
                // increase latitude.
                if (!isReverse) {
                    xMoveStep = -1.0 * activity.calcMoveStep(slope);
                }

                // Continues while latitude is below the next point going north, or not below it
                // going south. A segment with no latitude change posts no moves.
                for ( double j = curPoint.latitude; !((j >= nextPoint.latitude) ^ isReverse); j = j - xMoveStep ) {
                    LatLng temp;
                    if (slope == Double.MAX_VALUE) {
                        temp = new LatLng(j, curPoint.longitude);
                    } else{
                        temp = new LatLng(j, (j - intercept) / slope);
                    }

                    // UI操作放到主线程执行
                    activity.handler.post(new MoveMarkerTask(this, temp));
                    try {
                        Thread.sleep(80);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    if (activity.mapView == null) {
                        return;
                    }
                }
            }
        }
    }


}
