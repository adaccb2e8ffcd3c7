/*
 * Main-thread step that turns the shared marker to face from one route point toward the next,
 * using the activity's rotation formula; it does nothing once mapView is null.
 */
package jbo.DTOwner.view.activitys;

import com.baidu.mapapi.model.LatLng;

class RotateMarkerTask implements Runnable{
    final LatLng start;
    final LatLng end;
    final MarkerMoveThread thread;

    RotateMarkerTask(MarkerMoveThread t, LatLng s, LatLng e){
        thread = t;
        start = s;
        end = e;
    }

    @Override
    public void run() {
        if (thread.activity.mapView == null) {
            return;
        }

        double rotateAngle = thread.activity.calcRotation(start, end);
        thread.marker.setRotate((float) rotateAngle);
    }
}
