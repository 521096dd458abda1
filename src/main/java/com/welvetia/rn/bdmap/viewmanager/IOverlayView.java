/*
 * Child views that BDMapView puts on and takes off the Baidu map.
 */
package com.welvetia.rn.bdmap.viewmanager;

import com.baidu.mapapi.map.BaiduMap;

public interface IOverlayView {
    void append(BaiduMap map);
    void remove(BaiduMap map);
}
