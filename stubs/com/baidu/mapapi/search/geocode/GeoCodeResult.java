// Stand-in for the Baidu search SDK (not served, a server): an address found; no map data here, so its point, level and confidence are unknown.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    public int getConfidence() {
        return 0;
    }

    public int getPrecise() {
        return 0;
    }

    public String getLevel() {
        return null;
    }

    public LatLng getLocation() {
        return null;
    }
}
