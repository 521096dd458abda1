// Stand-in for the Baidu map SDK (not served, a renderer): something added to a map; it keeps the options it was made from and its setters change them.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap mMap;

    public void remove() {
        if (mMap != null) {
            mMap.mOverlays.remove(this);
            mMap = null;
        }
    }
}
