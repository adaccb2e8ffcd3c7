/*
 * Stand-in for the Baidu route planning service (RoutePlanSearch), biking only. With no street map
 * the stand-in rides a city grid: first east or west along the start's latitude, then north or
 * south to the end, one step per leg. The length is the great-circle length of the legs in metres,
 * the time that length at 15 km/h (bicycle) or 20 km/h (electric bike). A node without position
 * gives RESULT_NOT_FOUND, the same start and end ST_EN_TOO_NEAR. Answers reach the listener on the
 * main looper; none after destroy().
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final BikingRouteResult result = new BikingRouteResult();
        if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LatLng start = option.from.location;
            LatLng end = option.to.location;
            LatLng corner = new LatLng(start.latitude, end.longitude);
            List<BikingRouteLine.BikingStep> steps = new ArrayList<>();
            double length = addLeg(steps, start, corner) + addLeg(steps, corner, end);
            int distance = (int) Math.round(length);
            if (distance == 0) {
                result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
            } else {
                double metresPerSecond = (option.ridingType == 1 ? 20 : 15) / 3.6;
                int duration = (int) Math.round(length / metresPerSecond);
                result.setRouteLines(Collections.singletonList(new BikingRouteLine(steps, distance, duration)));
            }
        }
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Adds the leg as a step unless it has no length; answers its length. */
    private static double addLeg(List<BikingRouteLine.BikingStep> steps, LatLng from, LatLng to) {
        double length = DistanceUtil.getDistance(from, to);
        if (length > 0) {
            steps.add(new BikingRouteLine.BikingStep(Arrays.asList(from, to)));
        }
        return length;
    }

    public void destroy() {
        listener = null;
    }
}
