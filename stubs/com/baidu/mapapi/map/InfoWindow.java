// Stand-in for the Baidu map SDK (not served, a renderer): a view image shown above a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private final BitmapDescriptor mBitmap;
    private final LatLng mPosition;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        mBitmap = bitmap;
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
