// Stand-in for the Baidu search SDK (not served, a server): a place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name, uid, address, province, city, area, postCode, tag, direction;
    public int distance;
    public LatLng location;
}
