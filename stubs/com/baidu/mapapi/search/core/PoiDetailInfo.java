// Stand-in for the Baidu search SDK (not served, a server): the details of a place asked for by its uid; only the uid is known here.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiDetailInfo {
    public String tag;
    public int distance;
    private final String uid;

    public PoiDetailInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getArea() {
        return null;
    }

    public String getTelephone() {
        return null;
    }

    public LatLng getLocation() {
        return null;
    }

    public LatLng getNaviLocation() {
        return null;
    }
}
