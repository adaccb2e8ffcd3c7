/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's status (a whole status, a
 * new centre, or a box to fit into the view with padding), applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    /** Smallest and largest zoom level of the map. */
    static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;

    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int[] padding;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int[] padding) {
        this.status = status;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The status the map has after this update, for a view of the given size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (status != null) {
            if (status.target != null) {
                builder.target(status.target);
            }
            if (!Float.isNaN(status.zoom)) {
                builder.zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom)));
            }
        }
        if (bounds != null) {
            builder.target(bounds.getCenter());
            int w = width - padding[0] - padding[2];
            int h = height - padding[1] - padding[3];
            if (w > 0 && h > 0) {
                builder.zoom(fitZoom(w, h));
            }
        }
        return builder.build();
    }

    /**
     * Largest zoom at which the box fits into w x h pixels, on the Web Mercator scale (the world is
     * 256 * 2^zoom pixels wide).
     */
    private float fitZoom(int w, int h) {
        double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double dy = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        if (dx > 0) {
            zoom = Math.min(zoom, log2(w / (256 * dx)));
        }
        if (dy > 0) {
            zoom = Math.min(zoom, log2(h / (256 * dy)));
        }
        return (float) Math.max(MIN_ZOOM, zoom);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
