/*
 * Wraps a Baidu MapView in a FrameLayout so it can live in React Native. Map callbacks are turned
 * into BDMapViewEvent objects tagged with this view's id and sent through
 * BDHelper.dispatchUIEvent. Child views are tracked in a list, and any that implement IOverlayView
 * are appended to the map when added and removed from it when taken out. The map's resume and
 * pause follow the host lifecycle. When location is enabled, one fix sets the user-location dot
 * and recenters the map. The manager must call onDestroy to stop location and destroy the map.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.welvetia.rn.bdmap.BDHelper;
import com.welvetia.rn.bdmap.BDMapViewEvent;

import java.util.ArrayList;
import java.util.List;

public class BDMapView extends FrameLayout {

    // 地图View
    private MapView mMapView;
    /**
     * Kept so that markerClickEnable can detach the previous listener before installing a new one.
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener;
    private ThemedReactContext reactContext;
    /**
     * Created in initListener, started or stopped by setLocationEnabled, and stopped in onDestroy.
     */
    private LocationClient mLocationClient;
    /**
     * Kept so onDestroy can unregister the same instance that the constructor added.
     */
    private LifecycleEventListener mLifecycleEventListener;


    /**
     * Event names under which each map callback is dispatched through BDMapViewEvent.
     */
    private final String OnMapStatusChangeStart = "onMapStatusChangeStart";
    private final String OnMapStatusChange = "onMapStatusChange";
    private final String OnMapStatusChangeFinish = "onMapStatusChangeFinish";
    private final String OnMapLoaded = "onMapLoaded";
    private final String OnMapClick = "onMapClick";
    private final String OnMapDoubleClick = "onMapDoubleClick";
    private final String OnMapLongClick = "onMapLongClick";
    private final String OnMapTouch = "onMapTouch";

    public BDMapView(ThemedReactContext reactContext) {
        this(reactContext, null);
    }

    public BDMapView(ThemedReactContext reactContext, AttributeSet attrs) {
        this(reactContext, attrs, 0);
    }

    /**
     * The other constructors delegate here. mMapView is assigned before addView and initListener,
     * since both use it; the MapView is not an overlay, so addView only records it in
     * childViewList.
     */
    public BDMapView(ThemedReactContext reactContext, AttributeSet attrs, int defStyleAttr) {
        super(reactContext, attrs, defStyleAttr);
        this.reactContext = reactContext;
        //创建mapView
        mMapView = new MapView(reactContext);
        //添加mapView到当前view
        addView(mMapView, 0);
        //设置监听
        initListener();
        //注册reactContext生命周期回调
        mLifecycleEventListener = new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // The map pauses and resumes with the host activity; onHostDestroy does nothing,
                // because cleanup is done by onDestroy when the manager drops the view.
                mMapView.onResume();
            }

            @Override
            public void onHostPause() {
                mMapView.onPause();

            }

            @Override
            public void onHostDestroy() {

            }
        };
        this.reactContext.addLifecycleEventListener(mLifecycleEventListener);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Every listener below is set on this one BaiduMap, and each event carries getId(), the
        // view id React uses to route the event to this component.
        BaiduMap baiduMap = mMapView.getMap();
        //setOnMapStatusChangeListener 地图状态发生变化监听事件（滑动/缩放等）
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapStatusChangeStart, BDHelper.mapStatusToMap(mapStatus));
                BDHelper.dispatchUIEvent(reactContext, event);
            }

            // The overload that also takes a reason code dispatches nothing, so
            // onMapStatusChangeStart reaches JS only through the one-argument callback.
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapStatusChange, BDHelper.mapStatusToMap(mapStatus));
                BDHelper.dispatchUIEvent(reactContext, event);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapStatusChangeFinish, BDHelper.mapStatusToMap(mapStatus));
                BDHelper.dispatchUIEvent(reactContext, event);
            }
        });

        //setOnMapLoadedCallback 地图加载完成回调事件
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Loaded, double-click and touch events carry a null payload; the double click
                // drops its LatLng.
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapLoaded, null);
                BDHelper.dispatchUIEvent(reactContext, event);
            }
        });

        //setOnMapClickListener 设置地图单击事件监听者
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A click sends the tapped coordinates through BDHelper.latLng2Map; POI clicks
                // below are ignored.
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapClick, BDHelper.latLng2Map(latLng));
                BDHelper.dispatchUIEvent(reactContext, event);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

        //setOnMapDoubleClickListener 设置地图双击事件监听者
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapDoubleClick, null);
                BDHelper.dispatchUIEvent(reactContext, event);
            }
        });

        //setOnMapLongClickListener 设置地图长按事件监听者
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapLongClick, BDHelper.latLng2Map(latLng));
                BDHelper.dispatchUIEvent(reactContext, event);
            }
        });

        //setOnMapTouchListener 地图触摸触发事件（ACTION_UP 触发）
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only ACTION_UP emits, so a drag gives one onMapTouch when the finger lifts, not
                // one per move.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    BDMapViewEvent event = new BDMapViewEvent(getId(), OnMapTouch, null);
                    BDHelper.dispatchUIEvent(reactContext, event);
                }
            }
        });

        //定位监听
        mLocationClient = new LocationClient(reactContext);
        // Each fix updates the user-location dot and animates the center to it. Because
        // setLocationEnabled asks for a single location, each start gives one recenter, not
        // continuous tracking.
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // 获取定位结果
                if (bdLocation != null && mMapView != null) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .latitude(bdLocation.getLatitude())
                            .direction(bdLocation.getDirection())
                            .longitude(bdLocation.getLongitude())
                            .build();
                    mMapView.getMap().setMyLocationData(locData);
                    // newLatLng changes only the center, so the current zoom is kept.
                    mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())));
                }
            }
        });
    }

    /**
     * 清空覆盖物
     */
    public void clear() {
        // This removes all overlays on the map, including info windows shown by AddressMarker
        // children, but childViewList is left unchanged, so those children are still tracked and
        // their remove runs later.
        mMapView.getMap().clear();

    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        //移除生命周期回调
        reactContext.removeLifecycleEventListener(mLifecycleEventListener);
        //关闭定位图层
        mMapView.getMap().setMyLocationEnabled(false);
        //停止定位
        mLocationClient.stop();
        //销毁mapView
        mMapView.onDestroy();
    }

    /**
     * 设置缩放控件位置
     *
     * @param position
     */
    public void setZoomControlsPosition(Point position) {
        mMapView.setZoomControlsPosition(position);
    }

    /**
     * 缩放按钮隐藏/显示
     *
     * @param enable
     */
    public void showZoomControls(boolean enable) {
        mMapView.showZoomControls(enable);
    }

    /**
     * 比例尺显示/隐藏
     *
     * @param enable
     */
    public void showScaleControl(boolean enable) {
        mMapView.showScaleControl(enable);
    }

    /**
     * 设置是否显示3D建筑物效果
     *
     * @param enable
     */
    public void setBuildingsEnabled(boolean enable) {
        mMapView.getMap().setBuildingsEnabled(enable);
    }

    /**
     * 设置地图指南针的位置
     *
     * @param position 默认为左上角
     */
    public void setCompassPosition(Point position) {
        mMapView.getMap().setCompassPosition(position);
    }

    /**
     * 设置地图当前的可视区域，地图中心将显示在该区域中心
     *
     * @param left   左padding
     * @param top    上padding
     * @param right  右padding
     * @param bottom 底padding
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        mMapView.getMap().setViewPadding(left, top, right, bottom);
    }

    /**
     * Applies the update at once with no animation, unlike setZoomLevel; the manager's centerOf
     * prop uses it.
     */
    public void setMapStatus(MapStatusUpdate update) {
        // 设置地图位置和缩放等级
        mMapView.getMap().setMapStatus(update);
    }

    /**
     * 设置缩放等级
     *
     * @param zoomLevel
     */
    public void setZoomLevel(float zoomLevel) {
        // 设置地图缩放
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(zoomLevel);
        // The zoom change is animated, not applied at once.
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));//改变地图状态
    }

    /**
     * 设置Marker点击监听，点击时返回enabled
     */
    public void markerClickEnable(boolean enabled) {
        // The old listener is removed first, so only the newest one, with its captured flag,
        // answers marker clicks.
        if (mMarkerClickListener != null) {
            mMapView.getMap().removeMarkerClickListener(mMarkerClickListener);
        }
        mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returns the flag as it was when markerClickEnable was last called.
                return enabled;
            }
        };
        mMapView.getMap().setOnMarkerClickListener(mMarkerClickListener);
    }

    /**
     * 显示和隐藏用户位置图标
     */
    public void setLocationEnabled(boolean enabled) {
        // The location layer is toggled first. For example, true shows the layer, starts the
        // client and gives one fix that recenters the map, while false hides the layer and stops
        // the client.
        mMapView.getMap().setMyLocationEnabled(enabled);
        if (enabled) {
            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true);//gps
            option.setCoorType("bd09ll"); //可选，设置定位结果的坐标类型，默认返回国测局经纬度坐标系 bd09ll: 百度经纬度坐标；
            option.setOnceLocation(true);//可选，设置是否单次定位。默认是false

            // The options are set again on every enable, before start, so each start uses GPS,
            // bd09ll coordinates and a single fix.
            mLocationClient.setLocOption(option);

            mLocationClient.start();

        } else {
            mLocationClient.stop();
        }
    }

    /**
     * Does the same as showZoomControls; the manager calls both.
     */
    public void showZoomControl(boolean enabled) {
        mMapView.showZoomControls(enabled);
    }

    /**
     * Mirrors the children added through addView(View, int), the MapView included, so overlays can
     * still be detached after super.removeAllViews has emptied the ViewGroup. ViewGroup's
     * one-argument addView delegates to this overload with index -1, so those children are
     * recorded too.
     */
    private List<View> childViewList = new ArrayList<>();
    @Override
    public void addView(View child, int index) {
        // The child is first added as a normal view and recorded, then an overlay child is also
        // put on the map, which for AddressMarker shows its InfoWindow.
        super.addView(child, index);
        childViewList.add(child);
        if (child instanceof IOverlayView) {
            ((IOverlayView) child).append(mMapView.getMap());
        }
    }

    @Override
    public void removeAllViews() {
        // After super clears the children, getChildAt can no longer reach them, so the saved list
        // is what drives overlay removal.
        super.removeAllViews();
        for (View child : childViewList){
            if (child instanceof IOverlayView) {
                ((IOverlayView) child).remove(mMapView.getMap());
            }
        }
        childViewList.clear();
    }

    @Override
    public void removeView(View child) {
        super.removeView(child);
        childViewList.remove(child);
        if (child instanceof IOverlayView) {
            ((IOverlayView) child).remove(mMapView.getMap());
        }
    }

    @Override
    public void removeViewAt(int index) {
        // The child is fetched before super removes it, because afterwards the index no longer
        // refers to it.
        View child = getChildAt(index);
        super.removeViewAt(index);
        childViewList.remove(child);
        if (child instanceof IOverlayView) {
            ((IOverlayView) child).remove(mMapView.getMap());
        }
    }
}
