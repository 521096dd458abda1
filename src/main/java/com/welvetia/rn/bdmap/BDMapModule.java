/*
 * Exposes a React Native module, registered to JavaScript as BDMap, that wraps the map and
 * location SDK. Its promise-based calls cover SDK setup, one-shot and continuous location, and
 * point-in-polygon and distance math. The searches (district, suggestion, POI, geocode and reverse
 * geocode) report their results as device events through BDHelper.dispatchEvent instead of through
 * a promise. Each search creates its own search object and destroys it inside its result callback.
 * Continuous location shares one LocationClient field and one LocationListener: initLocation must
 * run first or setLocationClientOption, getLocation and startLocation reject, and stopLocation
 * detaches the listener and stops the client.
 */
package com.welvetia.rn.bdmap;

import android.Manifest;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.welvetia.rn.bdmap.model.BDPoint;
import com.welvetia.rn.bdmap.utils.GpsUtils;
import com.welvetia.rn.bdmap.utils.SimpleCallback;
import com.welvetia.rn.bdmap.utils.TransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDMapModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;

    /**
     * The same listener instance is used by startLocation and stopLocation, so unregistering
     * removes exactly what was registered; getConstants also publishes its event name.
     */
    private final LocationListener mLocationListener;
    /**
     * initLocation creates this lazily and nothing resets it, so later initLocation calls keep the
     * first client and ignore their config; stopLocation stops the client but keeps the reference.
     */
    private LocationClient mLocationClient;

    public BDMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mLocationListener = new LocationListener(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.BDMap.
        return "BDMap";
    }

    @ReactMethod
    public void initSDK(ReadableMap config, Promise promise) {
        // The SDK is initialized on every call, before the coordinate type is applied. Only a
        // coordinateType key changes the type: "BD09LL" in any letter case selects BD09LL, any
        // other string selects GCJ02, and a missing key leaves the SDK's current type unchanged.
        SDKInitializer.initialize(mContext);
        if (config.hasKey("coordinateType")) {
            if ("BD09LL".equalsIgnoreCase(config.getString("coordinateType"))) {
                //BD坐标系
                SDKInitializer.setCoordType(CoordType.BD09LL);
            } else {
                //国测局坐标系
                SDKInitializer.setCoordType(CoordType.GCJ02);
            }
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void location(final String coorType, final Promise promise) {
        // Location permissions are requested first, and the promise then settles along one of
        // three paths. If permission is denied, it rejects. If it is granted with GPS off, the GPS
        // dialog is shown and either continues or rejects with the dialog's message. If it is
        // granted with GPS on, a one-shot fix starts directly.
        PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (GpsUtils.isGPSEnable(mContext)) {
                            startBdClient(coorType, promise);
                        } else {
                            GpsUtils.showGpsDialog(mContext, new SimpleCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    super.onSuccess(result);
                                    startBdClient(coorType, promise);
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    promise.reject(new Exception(msg));
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied() {
                        promise.reject(new Exception("未允许定位权限,获取定位信息失败"));
                    }
                })
                .request();
    }

    /**
     * Builds a separate LocationClient for each call and leaves the shared mLocationClient
     * untouched. It asks for GPS, address, altitude, direction and a location description in
     * high-accuracy mode; a null or empty coorType falls back to bd09ll.
     */
    private void startBdClient(String coorType, final Promise promise) {
        final LocationClient locationClient = new LocationClient(mContext.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(TextUtils.isEmpty(coorType) ? "bd09ll" : coorType);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedAltitude(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedLocationPoiList(false);
        option.setIsNeedLocationDescribe(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    promise.resolve(BDHelper.locationToMap(bdLocation));
                } else {
                    promise.reject(new Exception("获取定位信息失败"));
                }
                // Unregistering and stopping after the first callback makes the request one-shot;
                // without this the client would keep delivering fixes to this listener.
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        });
        locationClient.start();
    }

    @ReactMethod
    public void initLocation(ReadableMap config, Promise promise) {
        // Creating the client only when it is absent makes repeat calls resolve without effect.
        // Options on an existing client change only through setLocationClientOption;
        // BDHelper.mapToLocationClientOption turns the config map into options.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext.getApplicationContext());
            mLocationClient.setLocOption(BDHelper.mapToLocationClientOption(config));
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void setLocationClientOption(ReadableMap option, Promise promise) {
        if (mLocationClient != null) {
            mLocationClient.setLocOption(BDHelper.mapToLocationClientOption(option));
            promise.resolve(null);
        } else {
            promise.reject(new Exception("LocationClient is not initial"));
        }
    }

    @ReactMethod
    public void getLocation(final Promise promise) {
        if (mLocationClient != null) {
            // Captured once before start() below, so the callback compares against the state at
            // call time and not against the running state this call itself causes.
            final boolean started = mLocationClient.isStarted();
            // This listener settles the promise on the first fix, then unregisters. If this call
            // started the shared client, it also stops it, which ends continuous updates that
            // startLocation asked for meanwhile. A client that was already running keeps running.
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null) {
                        promise.resolve(BDHelper.locationToMap(bdLocation));
                    } else {
                        promise.reject(new Exception("没有获取到位置信息"));
                    }
                    mLocationClient.unRegisterLocationListener(this);
                    if (!started) {
                        mLocationClient.stop();
                    }
                }
            });
            if (!started) {
                mLocationClient.start();
            }
        } else {
            promise.reject(new Exception("LocationClient is not initial"));
        }
    }

    @ReactMethod
    public void startLocation(Promise promise) {
        if (mLocationClient != null) {
            // Fixes arrive later as OnReceiveLocation events, not through this promise, which
            // resolves at once. The isStarted check reuses a client that getLocation has already
            // started instead of restarting it.
            mLocationClient.registerLocationListener(mLocationListener);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            promise.resolve(null);
        } else {
            promise.reject(new Exception("LocationClient is not initial"));
        }
    }

    @ReactMethod
    public void districtSearch(final String cityName) {
        final DistrictSearch districtSearch = DistrictSearch.newInstance();
        districtSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
            @Override
            public void onGetDistrictResult(DistrictResult districtResult) {
                if (districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<List<LatLng>> polylines = districtResult.getPolylines();
                    List<LatLng> points = new ArrayList<>();
                    if (polylines != null) {
                        for (List<LatLng> polyline : polylines) {
                            points.addAll(polyline);
                        }
                        BDHelper.dispatchEvent(mContext, "districtSearchFinish", BDHelper.districtSearch2WritableMap(points));
                    } else {
                        BDHelper.dispatchEvent(mContext, "districtSearchFinish", null);
                    }
                } else {
                    BDHelper.dispatchEvent(mContext, "districtSearchFinish", null);
                }
                // Destroyed after dispatching, so each search object lives until its single result
                // has been delivered.
                districtSearch.destroy();
            }
        });
        districtSearch.searchDistrict(new DistrictSearchOption()
                .cityName(cityName));
    }

    @ReactMethod
    public void isPolygonContainsPoint(ReadableMap map, Promise promise) {
        // Each ptList entry is converted by BDHelper.map2LatLng, keeping its order as a polygon
        // vertex.
        List<LatLng> polygon = new ArrayList<>();
        LatLng pt = null;
        if (map.hasKey("ptList")) {
            ReadableArray originArray = map.getArray("ptList");
            for (int i = 0; i < originArray.size(); i++) {
                ReadableMap tempMap = originArray.getMap(i);
                polygon.add(BDHelper.map2LatLng(tempMap));
            }
        }
        if (map.hasKey("pt")) {
            pt = BDHelper.map2LatLng(map.getMap("pt"));
        }
        // Resolves false without calling the SDK when pt is null or the polygon has no points, for
        // example when ptList is missing; otherwise the SDK decides containment.
        if (pt == null || polygon.size() <= 0) {
            promise.resolve(false);
        } else {
            promise.resolve(SpatialRelationUtil.isPolygonContainsPoint(polygon, pt));
        }
    }

    @ReactMethod
    public void stopLocation(Promise promise) {
        // Resolves in every case; when initLocation never ran, nothing is stopped.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        promise.resolve(null);
    }

    /**
     * 搜索联结建议
     */
    @ReactMethod
    public void starSug(final ReadableMap options, final Promise promise) {
        // Suggestions are reported only through OnSugFinishEvent: a search error sends null, and
        // success sends the list converted by BDHelper.suggestionInfoList2WritableArray. The
        // search options are mapped from the JS options by BDHelper.map2SuggestionSearchOption.
        final SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                if (suggestionResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    BDHelper.dispatchEvent(mContext, "OnSugFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mContext, "OnSugFinishEvent", BDHelper.suggestionInfoList2WritableArray(suggestionResult.getAllSuggestions()));
                }
                suggestionSearch.destroy();
            }
        });
        suggestionSearch.requestSuggestion(BDHelper.map2SuggestionSearchOption(options));
    }

    /**
     * POI搜索
     */
    @ReactMethod
    public void poiSearch(final ReadableMap options, final Promise promise) {
        final PoiSearch poiSearch = PoiSearch.newInstance();
        // List results and detail results share the event name OnPOIFinishEvent, with null data on
        // error, so JavaScript must tell them apart by the searchType it sent. The PoiDetailResult
        // and indoor callbacks are empty.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    BDHelper.dispatchEvent(mContext, "OnPOIFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mContext, "OnPOIFinishEvent", BDHelper.poiInfoList2WritableArray(poiResult.getAllPoi()));
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                if (poiDetailSearchResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    BDHelper.dispatchEvent(mContext, "OnPOIFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mContext, "OnPOIFinishEvent", BDHelper.poiDetailInfoList2WritableArray(poiDetailSearchResult.getPoiDetailInfoList()));
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // searchType chooses both the query and its BDHelper option mapper, and a missing key
        // means nearBy. A value that matches no case starts no search, so no OnPOIFinishEvent
        // follows.
        String searchType = "nearBy";
        if (options.hasKey("searchType")) {
            searchType = options.getString("searchType");
        }

        switch (searchType) {
            case "poiDetail":
                poiSearch.searchPoiDetail(BDHelper.map2PoiDetailSearchOption(options));
                break;
            case "inCity":
                poiSearch.searchInCity(BDHelper.map2PoiCitySearchOption(options));
                break;
            case "nearBy":
                poiSearch.searchNearby(BDHelper.map2PoiNearbySearchOption(options));
                break;
            case "inBound":
                poiSearch.searchInBound(BDHelper.map2PoiBoundSearchOption(options));
                break;
            default:
                break;
        }
    }

    /**
     * 反向地理编码
     */
    @ReactMethod
    public void reverseGeoCode(ReadableMap options, final Promise promise) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // Only the reverse callback acts; the forward geocode callback is empty. The result is
        // sent as OnReverseGeoCodeFinishEvent, with null data on error.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    BDHelper.dispatchEvent(mContext, "OnReverseGeoCodeFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mContext, "OnReverseGeoCodeFinishEvent", BDHelper.reverseGeoCodeResult2WritableMap(reverseGeoCodeResult));
                }
                geoCoder.destroy();
            }
        });
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // location and radius are both optional, and absent keys leave the option's own defaults;
        // radius is read as an integer.
        if (options.hasKey("location")) {
            reverseGeoCodeOption.location(BDHelper.map2LatLng(options.getMap("location")));
        }
        if (options.hasKey("radius")) {
            reverseGeoCodeOption.radius(options.getInt("radius"));
        }
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * 地理编码
     */
    @ReactMethod
    public void geocode(ReadableMap options, final Promise promise) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    BDHelper.dispatchEvent(mContext, "OnGeoCodeFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mContext, "OnGeoCodeFinishEvent", BDHelper.geoCodeResult2WritableMap(geoCodeResult));
                }
                geoCoder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
        GeoCodeOption geoCodeOption = new GeoCodeOption();
        // A fixed default city string is used when no city key is given; address has no default.
        if (options.hasKey("city")) {
            geoCodeOption.city(options.getString("city"));
        } else {
            geoCodeOption.city("全国");
        }
        if (options.hasKey("address")) {
            geoCodeOption.address(options.getString("address"));
        }
        geoCoder.geocode(geoCodeOption);
    }

    /**
     * 计算一个点到多个点的距离
     */
    @ReactMethod
    public void caculateDistance(ReadableMap point1, ReadableArray point2, Promise promise) {
        // TransformUtils converts the origin and every target into BDPoint objects.
        BDPoint bdPoint1 = TransformUtils.readableMap2Object(point1, BDPoint.class);
        List<BDPoint> bdPoint2s = TransformUtils.readableArray2listObject(point2, BDPoint.class);
        WritableArray result = Arguments.createArray();
        // One distance is pushed per target in input order, so result[i] belongs to point2[i]; an
        // empty point2 resolves an empty array.
        for (BDPoint bdPoint2 : bdPoint2s) {
            result.pushDouble(DistanceUtil.getDistance(bdPoint1.getLatLng(), bdPoint2.getLatLng()));
        }
        promise.resolve(result);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Publishes the event name so JavaScript can subscribe as BDMap.OnReceiveLocation to the
        // same string that LocationListener dispatches with.
        constants.put("OnReceiveLocation", mLocationListener.OnReceiveLocation);
        return constants;
    }


}
