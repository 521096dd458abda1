// Stand-in for the Baidu map SDK (not served, a renderer): the map's centre, zoom and what it covers on the screen.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final float rotate;
    public final LatLng target;
    public final float overlook;
    public final float zoom;
    public final Point targetScreen;
    public final LatLngBounds bound;
    public final WinRound winRound;

    MapStatus(LatLng target, float zoom, Point targetScreen, LatLngBounds bound, WinRound winRound) {
        this.rotate = 0;
        this.target = target;
        this.overlook = 0;
        this.zoom = zoom;
        this.targetScreen = targetScreen;
        this.bound = bound;
        this.winRound = winRound;
    }

    /** Builds a status to apply; what it leaves unset (NaN zoom, null target) stays as the map has it. */
    public static class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom, null, null, null);
        }
    }
}
