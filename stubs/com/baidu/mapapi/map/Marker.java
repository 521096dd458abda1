// Stand-in for the Baidu map SDK (not served, a renderer): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final MarkerOptions mOptions;

    Marker(MarkerOptions options) {
        mOptions = options;
    }

    public void setPosition(LatLng position) {
        mOptions.position(position);
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public void setRotate(float rotate) {
        mOptions.rotate(rotate);
    }

    public float getRotate() {
        return mOptions.rotate;
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.icon(icon);
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }
}
