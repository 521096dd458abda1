// Stand-in for the Baidu search SDK (not served, a server): the uid, or comma-separated uids, of the places asked for.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String poiUid, poiUids;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }

    public PoiDetailSearchOption poiUids(String poiUids) {
        this.poiUids = poiUids;
        return this;
    }
}
