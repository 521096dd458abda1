/*
 * Converts between React Native bridge maps and the Baidu location, map and search SDK objects, in
 * both directions. Readers take a ReadableMap from JavaScript and build an SDK option object,
 * filling fixed defaults for some missing keys. Writers turn SDK results into WritableMap or
 * WritableArray values, reusing latLng2Map and pointToMap for nested coordinates and points. Two
 * dispatch helpers send the results back as global device events or as view events. Every method
 * is static, and the only shared state is the constant key and default strings.
 */
package com.welvetia.rn.bdmap;

import android.graphics.Point;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.WinRound;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class BDHelper {
    /**
     * Coordinate type used when the options map has no "coorType" key.
     */
    static private final String DV_CoorType = "bd09ll";
    /**
     * Key names read from the JavaScript location options; each pairs with one setter in
     * mapToLocationClientOption.
     */
    static private final String Key_CoorType  = "coorType";
    static private final String Key_IsNeedAddress = "isNeedAddress";
    static private final String Key_IsNeedAltitude = "isNeedAltitude";
    static private final String Key_IsNeedLocationDescribe = "isNeedLocationDescribe";
    static private final String Key_OpenGps = "openGps";

    /**
     * Each of the five settings takes the caller's value when the key is present and a default
     * otherwise: coorType falls back to DV_CoorType, and the four booleans fall back to true. For
     * example, {openGps: false} gives "bd09ll" with address, altitude and description on and GPS
     * off. The map itself must be non-null, because hasKey is called on it directly.
     */
    static public LocationClientOption mapToLocationClientOption(ReadableMap readableMap){
        LocationClientOption locationClientOption = new LocationClientOption();
        if (readableMap.hasKey(Key_CoorType)) {
            locationClientOption.setCoorType(readableMap.getString(Key_CoorType));
        }else {
            locationClientOption.setCoorType(DV_CoorType);
        }
        if (readableMap.hasKey(Key_IsNeedAddress)) {
            locationClientOption.setIsNeedAddress(readableMap.getBoolean(Key_IsNeedAddress));
        }else{
            locationClientOption.setIsNeedAddress(true);
        }
        if (readableMap.hasKey(Key_IsNeedAltitude)) {
            locationClientOption.setIsNeedAltitude(readableMap.getBoolean(Key_IsNeedAltitude));
        }else{
            locationClientOption.setIsNeedAltitude(true);
        }
        if (readableMap.hasKey(Key_IsNeedLocationDescribe)) {
            locationClientOption.setIsNeedLocationDescribe(readableMap.getBoolean(Key_IsNeedLocationDescribe));
        }else{
            locationClientOption.setIsNeedLocationDescribe(true);
        }
        if (readableMap.hasKey(Key_OpenGps)) {
            locationClientOption.setOpenGps(readableMap.getBoolean(Key_OpenGps));
        }else {
            locationClientOption.setOpenGps(true);
        }
        return  locationClientOption;
    }

    /**
     * Every field, latitude, longitude and time included, is written only when the fix carries an
     * Address; without one the result is an empty map. The building name comes from the location
     * rather than from the Address, but it is still inside the same check.
     */
    static public WritableMap locationToMap(BDLocation location){
        WritableMap result = Arguments.createMap();
        Address address = location.getAddress();
        if(address != null){
            result.putString("adCode", address.adcode);
            result.putString("address", address.address);
            result.putString("buildingName", location.getBuildingName());
            result.putString("city", address.city);
            result.putString("cityCode", address.cityCode);
            result.putString("country", address.country);
            result.putString("countryCode", address.countryCode);
            result.putString("province", address.province);
            result.putString("street", address.street);
            result.putString("streetNumber", address.streetNumber);
            result.putString("town", address.town);
            result.putString("district", address.district);
            result.putDouble("latitude", location.getLatitude());
            result.putDouble("longitude", location.getLongitude());
            result.putString("time", location.getTime());
        }
        return result;
    }


    /**
     * Emits a global event through the RCTDeviceEventEmitter JS module under the given name,
     * passing params on as they are; JavaScript receives it only if it subscribed to that name.
     */
    static public void dispatchEvent(ReactApplicationContext context, String name, Object params){
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, params);
    }

    /**
     * Sends a view-targeted event through the UI manager's EventDispatcher. If the UIManagerModule
     * or its dispatcher is null, the event is dropped and nothing is reported.
     */
    static public void dispatchUIEvent(ThemedReactContext reactContext, Event event){
        UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        if(uiManager == null){
            return;
        }
        EventDispatcher eventDispatcher = uiManager.getEventDispatcher();
        if(eventDispatcher == null){
            return;
        }
        eventDispatcher.dispatchEvent(event);
    }

    /**
     * The point must be non-null, because its fields are read without a check; mapStatusToMap
     * passes targetScreen here directly.
     */
    static public WritableMap pointToMap(Point point) {
        WritableMap result = Arguments.createMap();
        result.putInt("x", point.x);
        result.putInt("y", point.y);
        return result;
    }

    /**
     * Each corner goes through latLng2Map, so a null corner becomes a null entry. The bounds
     * object itself must be non-null.
     */
    static public WritableMap latLngBoundsToMap(LatLngBounds bounds){
        WritableMap result = Arguments.createMap();
        result.putMap("northeast", latLng2Map(bounds.northeast));
        result.putMap("southwest", latLng2Map(bounds.southwest));
        return result;
    }

    /**
     * Copies the four window edges as integers; the argument must be non-null.
     */
    static public WritableMap winRoundToMap(WinRound winRound){
        WritableMap result = Arguments.createMap();
        result.putInt("top", winRound.top);
        result.putInt("bottom", winRound.bottom);
        result.putInt("left", winRound.left);
        result.putInt("right", winRound.right);
        return  result;
    }

    /**
     * A null map gives null, which latLng2Map turns back into null. Unlike mapToPoint, this does
     * not check that "latitude" and "longitude" are present before reading them.
     */
    static public LatLng map2LatLng(ReadableMap readableMap){
        if (readableMap == null){
            return null;
        }
        return new LatLng(readableMap.getDouble("latitude"), readableMap.getDouble("longitude"));
    }

    /**
     * Inverse of map2LatLng with the same keys. Null passes through as null, so callers can nest
     * it into putMap without their own check.
     */
    static public WritableMap latLng2Map(LatLng latLng){
        if(latLng == null){
            return null;
        }
        WritableMap result = Arguments.createMap();
        result.putDouble("latitude", latLng.latitude);
        result.putDouble("longitude", latLng.longitude);
        return result;
    }

    /**
     * Returns null unless both "x" and "y" are present, and for a null map (the prop removed).
     */
    static public Point mapToPoint(ReadableMap readableMap){
        if(readableMap == null || !readableMap.hasKey("x") || !readableMap.hasKey("y")){
            return null;
        }
        return new Point(readableMap.getInt("x"), readableMap.getInt("y"));
    }

    /**
     * A null status gives null, and a null target becomes a null "target" entry. targetScreen,
     * bound and winRound go to helpers that do not check for null, so those three must be present.
     */
    static public WritableMap mapStatusToMap(MapStatus mapStatus){
        if(mapStatus == null){
            return null;
        }
        WritableMap result = Arguments.createMap();
        result.putDouble("rotate", mapStatus.rotate);
        result.putMap("target", latLng2Map(mapStatus.target));
        result.putDouble("overlook", mapStatus.overlook);
        result.putDouble("zoom", mapStatus.zoom);
        result.putMap("targetScreen", pointToMap(mapStatus.targetScreen));
        result.putMap("bound", latLngBoundsToMap(mapStatus.bound));
        result.putMap("winRound", winRoundToMap(mapStatus.winRound));
        return result;
    }

    /**
     * When "city" is missing, a fixed city value is used instead. "keyword", "cityLimit" and
     * "location" are applied only when present; otherwise the option keeps its own defaults. Note
     * that the JS key "cityLimit" maps to the SDK setter citylimit.
     */
    static public SuggestionSearchOption map2SuggestionSearchOption(ReadableMap readableMap){
        SuggestionSearchOption suggestionSearchOption = new SuggestionSearchOption();
        if(readableMap.hasKey("city")){
            suggestionSearchOption.city(readableMap.getString("city"));
        }else{
            suggestionSearchOption.city("全国");
        }
        if(readableMap.hasKey("keyword")){
            suggestionSearchOption.keyword(readableMap.getString("keyword"));
        }
        if(readableMap.hasKey("cityLimit")){
            suggestionSearchOption.citylimit(readableMap.getBoolean("cityLimit"));
        }
        if(readableMap.hasKey("location")){
            // A present but null "location" reaches map2LatLng as null, which sets a null
            // location.
            suggestionSearchOption.location(map2LatLng(readableMap.getMap("location")));
        }
        return suggestionSearchOption;
    }

    /**
     * The list must be non-null, unlike in poiInfoList2WritableArray. Each suggestion becomes one
     * map in the same order, and a missing pt gives a null "location".
     */
    static public WritableArray suggestionInfoList2WritableArray(List<SuggestionResult.SuggestionInfo> suggestionInfoList){
        WritableArray result = Arguments.createArray();
        for(SuggestionResult.SuggestionInfo suggestionInfo : suggestionInfoList){
            WritableMap map = Arguments.createMap();
            map.putString("key", suggestionInfo.key);
            map.putString("city", suggestionInfo.city);
            map.putString("district", suggestionInfo.district);
            map.putMap("location", latLng2Map(suggestionInfo.pt));
            map.putString("uid", suggestionInfo.uid);
            map.putString("tag", suggestionInfo.tag);
            map.putString("address", suggestionInfo.address);
            result.pushMap(map);
        }
        return result;
    }

    /**
     * Uses the same fixed city fallback as the suggestion option. pageNum and pageCapacity are
     * passed through unchanged, with no range check.
     */
    static public PoiCitySearchOption map2PoiCitySearchOption(ReadableMap readableMap){
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        if(readableMap.hasKey("city")){
            poiCitySearchOption.city(readableMap.getString("city"));
        }else{
            poiCitySearchOption.city("全国");
        }

        if(readableMap.hasKey("keyword")){
            poiCitySearchOption.keyword(readableMap.getString("keyword"));
        }

        if(readableMap.hasKey("cityLimit")){
            poiCitySearchOption.cityLimit(readableMap.getBoolean("cityLimit"));
        }

        if(readableMap.hasKey("pageNum")){
            poiCitySearchOption.pageNum(readableMap.getInt("pageNum"));
        }

        if(readableMap.hasKey("pageCapacity")){
            poiCitySearchOption.pageCapacity(readableMap.getInt("pageCapacity"));
        }

        if(readableMap.hasKey("tag")){
            poiCitySearchOption.tag(readableMap.getString("tag"));
        }
        // scope is always set to 1, after every input key has been applied, and no input key can
        // change it.
        poiCitySearchOption.scope(1);
        return poiCitySearchOption;
    }

    /**
     * Unlike the city search, no defaults are filled in here: a missing "location", "radius" or
     * "keyword" leaves the option as the SDK builds it. Paging and tag follow the same pattern as
     * map2PoiCitySearchOption.
     */
    static public PoiNearbySearchOption map2PoiNearbySearchOption(ReadableMap readableMap){
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        if(readableMap.hasKey("radius")){
            poiNearbySearchOption.radius(readableMap.getInt("radius"));
        }
        if(readableMap.hasKey("radiusLimit")){
            poiNearbySearchOption.radiusLimit(readableMap.getBoolean("radiusLimit"));
        }
        if(readableMap.hasKey("location")){
            poiNearbySearchOption.location(map2LatLng(readableMap.getMap("location")));
        }
        if(readableMap.hasKey("keyword")){
            poiNearbySearchOption.keyword(readableMap.getString("keyword"));
        }
        if(readableMap.hasKey("pageNum")){
            poiNearbySearchOption.pageNum(readableMap.getInt("pageNum"));
        }
        if(readableMap.hasKey("pageCapacity")){
            poiNearbySearchOption.pageCapacity(readableMap.getInt("pageCapacity"));
        }
        if(readableMap.hasKey("tag")){
            poiNearbySearchOption.tag(readableMap.getString("tag"));
        }
        // Same fixed scope as the city and bound searches.
        poiNearbySearchOption.scope(1);
        return poiNearbySearchOption;
    }

    static public PoiBoundSearchOption map2PoiBoundSearchOption(ReadableMap readableMap){
        PoiBoundSearchOption poiBoundSearchOption = new PoiBoundSearchOption();
        // The builder includes both corners, so the rectangle is taken from whichever points are
        // given, not from their labels. The "bound" value must hold maps for "northeast" and
        // "southwest"; a null corner becomes a null LatLng before it is passed to include.
        if(readableMap.hasKey("bound")){
            LatLng northeast = map2LatLng(readableMap.getMap("bound").getMap("northeast"));
            LatLng southwest = map2LatLng(readableMap.getMap("bound").getMap("southwest"));
            // The bound is built only when the key is present; without it the option has no area
            // at all.
            poiBoundSearchOption.bound(new LatLngBounds.Builder().include(northeast).include(southwest).build());
        }

        if(readableMap.hasKey("keyword")){
            poiBoundSearchOption.keyword(readableMap.getString("keyword"));
        }

        if(readableMap.hasKey("pageNum")){
            poiBoundSearchOption.pageNum(readableMap.getInt("pageNum"));
        }

        if(readableMap.hasKey("pageCapacity")){
            poiBoundSearchOption.pageCapacity(readableMap.getInt("pageCapacity"));
        }

        if(readableMap.hasKey("tag")){
            poiBoundSearchOption.tag(readableMap.getString("tag"));
        }
        poiBoundSearchOption.scope(1);
        return poiBoundSearchOption;
    }

    /**
     * Each LatLng becomes one {latitude, longitude} map in the same order, and a null element
     * becomes a null entry. A null list is not handled here.
     */
    static public WritableArray pointList2WritableArray(List<LatLng> latLngList){
        WritableArray result = Arguments.createArray();
        for(LatLng latLng : latLngList){
            result.pushMap(latLng2Map(latLng));
        }
        return result;
    }

    /**
     * A null list gives an empty array, so reverse-geocode results with no POIs still produce a
     * "poiList" entry. Distance is written as an integer, and location may be null.
     */
    static public WritableArray poiInfoList2WritableArray(List<PoiInfo> poiInfoList){
        WritableArray result = Arguments.createArray();

        if(poiInfoList!=null) {
            for (PoiInfo poiInfo : poiInfoList) {
                WritableMap poiMap = Arguments.createMap();
                poiMap.putString("name", poiInfo.name);
                poiMap.putString("uid", poiInfo.uid);
                poiMap.putString("address", poiInfo.address);
                poiMap.putString("province", poiInfo.province);
                poiMap.putString("city", poiInfo.city);
                poiMap.putString("area", poiInfo.area);
                poiMap.putString("postCode", poiInfo.postCode);
                poiMap.putString("tag", poiInfo.tag);
                poiMap.putString("direction", poiInfo.direction);
                poiMap.putInt("distance", poiInfo.distance);
                poiMap.putMap("location", latLng2Map(poiInfo.location));
                result.pushMap(poiMap);
            }
        }
        return result;
    }

    /**
     * Reads most fields through getters, but tag and distance through fields. The list must be
     * non-null. Both location and naviLocation may come out as null.
     */
    static public WritableArray poiDetailInfoList2WritableArray(List<PoiDetailInfo> poiDetailInfoList){
        WritableArray result = Arguments.createArray();
        for(PoiDetailInfo poiDetailInfo : poiDetailInfoList){
            WritableMap poiDetailMap = Arguments.createMap();
            poiDetailMap.putString("name", poiDetailInfo.getName());
            poiDetailMap.putString("uid", poiDetailInfo.getUid());
            poiDetailMap.putString("address", poiDetailInfo.getAddress());
            poiDetailMap.putString("province", poiDetailInfo.getProvince());
            poiDetailMap.putString("city", poiDetailInfo.getCity());
            poiDetailMap.putString("area", poiDetailInfo.getArea());
            poiDetailMap.putString("tag", poiDetailInfo.tag);
            poiDetailMap.putInt("distance", poiDetailInfo.distance);
            poiDetailMap.putString("telephone", poiDetailInfo.getTelephone());
            poiDetailMap.putMap("location", latLng2Map(poiDetailInfo.getLocation()));
            poiDetailMap.putMap("naviLocation", latLng2Map(poiDetailInfo.getNaviLocation()));
            result.pushMap(poiDetailMap);
        }
        return result;
    }

    /**
     * "poiUid" and "poiUids" are both plain strings, and both are set when both keys are present.
     * With neither key, the option is returned as it was constructed.
     */
    static public PoiDetailSearchOption map2PoiDetailSearchOption(ReadableMap readableMap){
        PoiDetailSearchOption poiDetailSearchOption = new PoiDetailSearchOption();
        if(readableMap.hasKey("poiUid")){
            poiDetailSearchOption.poiUid(readableMap.getString("poiUid"));
        }
        if(readableMap.hasKey("poiUids")){
            poiDetailSearchOption.poiUids(readableMap.getString("poiUids"));
        }
        return poiDetailSearchOption;
    }

    /**
     * Wraps the boundary points under a single "ptList" key; the list must be non-null because
     * pointList2WritableArray iterates it directly.
     */
    static public WritableMap districtSearch2WritableMap(List<LatLng> ptList){
        WritableMap result = Arguments.createMap();
        result.putArray("ptList", pointList2WritableArray(ptList));
        return result;
    }

    /**
     * Copies confidence and precise as integers and level as a string, and converts the location
     * through latLng2Map, which gives null when there is no location.
     */
    static public WritableMap geoCodeResult2WritableMap(GeoCodeResult geoCodeResult){
        WritableMap result = Arguments.createMap();
        result.putInt("confidence", geoCodeResult.getConfidence());
        result.putInt("precise", geoCodeResult.getPrecise());
        result.putString("level", geoCodeResult.getLevel());
        result.putMap("location", latLng2Map(geoCodeResult.getLocation()));
        return result;
    }

    /**
     * address, cityCode, location and poiList are always written. The detailed address fields are
     * added only when getAddressDetail() is non-null, so the JavaScript side must handle maps
     * without them.
     */
    static public WritableMap reverseGeoCodeResult2WritableMap(ReverseGeoCodeResult reverseGeoCodeResult){
        WritableMap result = Arguments.createMap();
        result.putString("address", reverseGeoCodeResult.getAddress());
        result.putInt("cityCode", reverseGeoCodeResult.getCityCode());
        result.putMap("location", latLng2Map(reverseGeoCodeResult.getLocation()));
        result.putArray("poiList", poiInfoList2WritableArray(reverseGeoCodeResult.getPoiList()));
        if(reverseGeoCodeResult.getAddressDetail() != null){
            result.putString("streetNumber", reverseGeoCodeResult.getAddressDetail().streetNumber);
            result.putString("street", reverseGeoCodeResult.getAddressDetail().street);
            result.putString("town", reverseGeoCodeResult.getAddressDetail().town);
            result.putString("district", reverseGeoCodeResult.getAddressDetail().district);
            result.putString("city", reverseGeoCodeResult.getAddressDetail().city);
            result.putString("province", reverseGeoCodeResult.getAddressDetail().province);
            result.putString("countryName", reverseGeoCodeResult.getAddressDetail().countryName);
            // countryCode and adCode are written as integers, while distance below is written as a
            // string, following the field types of the address detail.
            result.putInt("countryCode", reverseGeoCodeResult.getAddressDetail().countryCode);
            result.putInt("adCode", reverseGeoCodeResult.getAddressDetail().adcode);
            result.putString("direction", reverseGeoCodeResult.getAddressDetail().direction);
            result.putString("distance", reverseGeoCodeResult.getAddressDetail().distance);
        }
        return result;
    }
}
