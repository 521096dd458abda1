/*
 * Holds a mutable latitude and longitude, both 0.0 until set. getLatLng builds a new Baidu map
 * LatLng from the current values on every call, so a later setter call leaves points already
 * returned unchanged.
 */
package com.welvetia.rn.bdmap.model;

import com.baidu.mapapi.model.LatLng;

/**
 * 经纬度点（由JS的 {latitude, longitude} 转换而来）
 */
public class BDPoint {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
