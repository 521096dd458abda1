/*
 * Registers BDMapView as the React Native view "BDMapView" and maps each JS prop to a BDMapView
 * setter. It publishes a single command, "clear", under id 1. When React drops a view, onDestroy
 * releases the map and location resources. The map status props work differently: centerOf applies
 * at once with 0.0 for missing coordinates, while zoomLevel animates.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.welvetia.rn.bdmap.BDHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class BDMapViewManager extends ViewGroupManager<BDMapView> {

    /**
     * The same id is published in getCommandsMap and matched in receiveCommand, so the two must
     * agree.
     */
    private static final int COMMAND_CLEAR = 1;

    //创建view的时候调用
    @Override
    protected BDMapView createViewInstance(ThemedReactContext reactContext) {
        return new BDMapView(reactContext);
    }

    //返回名字
    @Override
    public String getName() {
        return "BDMapView";
    }

    /**
     * 接收命令式调用
     *
     * @param mapView   MapView
     * @param commandId 命令Id
     * @param args      参数
     */
    @Override
    public void receiveCommand(BDMapView mapView, int commandId, @Nullable ReadableArray args) {
        // Any other id is ignored, and args are never read.
        switch (commandId) {
            case COMMAND_CLEAR:
                mapView.clear();
                break;
        }
    }

    /**
     * 定义命令供JS使用
     *
     * @return 命令Id
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("clear", COMMAND_CLEAR);
        return map;
    }

    /**
     * 覆写该方法去处理MapView的生命周期
     *
     * @param mapView MapView
     */
    @Override
    public void onDropViewInstance(BDMapView mapView) {
        // The framework's own drop handling runs first, then the map, the location client and the
        // lifecycle listener are released.
        super.onDropViewInstance(mapView);
        mapView.onDestroy();
    }

    @ReactProp(name = "markerClickEnable")
    public void setMarkerClick(BDMapView mapView, boolean enable) {
        mapView.markerClickEnable(enable);
    }

    @ReactProp(name = "showZoomControl")
    public void showZoomControl(BDMapView mapView, boolean enable) {
        mapView.showZoomControl(enable);
    }

    @ReactProp(name = "centerOf")
    public void setCenter(final BDMapView mapView, ReadableMap center) {
        // A null center (the prop removed) leaves the map where it is.
        if (center == null) {
            return;
        }
        // Reading through a Bundle gives defaults, so a missing key reads as 0.0. For example,
        // {latitude: 31.2} centers the map at (31.2, 0.0).
        Bundle centerBundle = Arguments.toBundle(center);
        double latitude = centerBundle.getDouble("latitude", 0.0);
        double longitude = centerBundle.getDouble("longitude", 0.0);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        mapView.setMapStatus(update);
    }

    @ReactProp(name = "zoomLevel")
    public void setZoomLevel(final BDMapView mapView, float level) {
        mapView.setZoomLevel(level);
    }

    @ReactProp(name = "viewPadding")
    public void setViewPadding(BDMapView mapView, ReadableMap map) {
        // A null map leaves the padding as it is. All four keys are read with getInt and have no
        // default, unlike centerOf.
        if (map != null) {
            int left = map.getInt("left");
            int top = map.getInt("top");
            int right = map.getInt("right");
            int bottom = map.getInt("bottom");
            mapView.setViewPadding(left, top, right, bottom);
        }
    }

    @ReactProp(name = "buildingsEnabled")
    public void setBuildingsEnable(BDMapView mapView, boolean enabled) {
        mapView.setBuildingsEnabled(enabled);
    }

    @ReactProp(name = "compassPosition")
    public void setCompassPosition(BDMapView mapView, ReadableMap position) {
        mapView.setCompassPosition(BDHelper.mapToPoint(position));
    }

    @ReactProp(name = "showScaleControl")
    public void setScaleControl(BDMapView mapView, boolean enabled) {
        mapView.showScaleControl(enabled);
    }

    @ReactProp(name = "showZoomControl")
    public void setZoomControl(BDMapView mapView, boolean enabled) {
        mapView.showZoomControls(enabled);
    }

    /**
     * Turns the user-location layer and the single-fix location client on or off together.
     */
    @ReactProp(name = "showsUserLocation")
    public void setLocationEnabled(BDMapView mapView, boolean enabled){
        mapView.setLocationEnabled(enabled);
    }

    @ReactProp(name = "zoomControlPosition")
    public void setZoomControlPosition(BDMapView mapView, ReadableMap position) {
        mapView.setZoomControlsPosition(BDHelper.mapToPoint(position));
    }
}
