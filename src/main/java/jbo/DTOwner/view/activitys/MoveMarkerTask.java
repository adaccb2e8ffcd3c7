/*
 * Main-thread step that moves the shared marker to one point, and does nothing once the activity
 * has cleared mapView to stop the animation.
 */
package jbo.DTOwner.view.activitys;

import com.baidu.mapapi.model.LatLng;

class MoveMarkerTask implements Runnable{
    final LatLng position;
    final MarkerMoveThread thread;

    MoveMarkerTask(MarkerMoveThread t, LatLng p){
        thread = t;
        position = p;
    }

    @Override
    public void run() {
        if (thread.activity.mapView == null) {
            return;
        }
        thread.marker.setPosition(position);
    }
}
