/*
 * Holds a map position and a weakly held BaiduMap for an item placed on the map. As a ViewGroup it
 * positions nothing and draws nothing itself.
 */
package com.welvetia.rn.bdmap;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.lang.ref.WeakReference;

public class OverlayView extends ViewGroup {

    /**
     * Weak so this view does not keep the map alive; a caller must check get() for null before
     * using it.
     */
    private WeakReference<BaiduMap> _map;
    private LatLng _latlng;
    private Overlay _marker;

    public OverlayView(Context context) {
        super(context);
    }

    public void setLatLng(LatLng latlng) {
        _latlng = latlng;
    }

    public LatLng getLatLng() {
        return _latlng;
    }

    public void attachMap(BaiduMap map) {
        _map = new WeakReference<BaiduMap>(map);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // do nothing here.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // do nothing here.
    }
}
