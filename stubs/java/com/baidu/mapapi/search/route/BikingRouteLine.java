/*
 * Stand-in for the Baidu search SDK's BikingRouteLine: a biking route, made of steps each running
 * through its way points.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {

    public static class BikingStep {
        private final List<LatLng> wayPoints;

        BikingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    BikingRouteLine(List<BikingStep> steps, int distance, int duration) {
        super(steps, distance, duration);
    }
}
