/*
 * Drives BDMapModule's promise methods and the map view managers under Robolectric, with location
 * fixes, permissions and dialogs simulated through shadows. Each module call goes through call(),
 * which hands the method a PromiseImpl. That promise records the resolved value in slot 0 and the
 * rejection in slot 1, and call() then runs the main looper so posted work ends before the
 * asserts. Sent events are read back from TestApp.events, newest first: by event() for module
 * events and by topChange() for one view's topChange events. Views are made and updated through
 * the view managers found by name in the React instance, then reached through their child
 * MapView's BaiduMap.
 */
package com.welvetia.rn.bdmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.welvetia.rn.bdmap.viewmanager.AddressMarker;
import com.welvetia.rn.bdmap.viewmanager.BDMapView;
import com.welvetia.rn.bdmap.viewmanager.BDMapViewManager;
import com.welvetia.rn.bdmap.viewmanager.ImageMarker;
import com.welvetia.rn.bdmap.viewmanager.PolylineView;
import com.welvetia.rn.bdmap.viewmanager.TextMarker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.function.Consumer;

import cn.solbedor.laborx.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BDMapTest {
    /**
     * Permission shadows act on this activity's application, and themed() pairs it with the React
     * context.
     */
    private Activity activity;
    private BDMapModule module;

    @Before
    public void setUp() {
        // Runs before each test, so every test gets the activity and module from TestApp.
        activity = TestApp.start().get();
        module = TestApp.module(BDMapModule.class);
    }

    @Test
    public void initSdkSetsTheCoordinateType() {
        // Slot 1 stays null, so initSDK did not reject. Both a lower-case gcj02 and an upper-case
        // BD09LL name map to their CoordType.
        assertNull(call(p -> module.initSDK(map("coordinateType", "gcj02"), p))[1]);
        assertEquals(CoordType.GCJ02, SDKInitializer.getCoordType());
        call(p -> module.initSDK(map("coordinateType", "BD09LL"), p));
        assertEquals(CoordType.BD09LL, SDKInitializer.getCoordType());
    }

    @Test
    public void locationResolvesTheDeviceFix() {
        grantLocation();
        device().simulateLocation(fix(30.25, 120.16));
        // The fix is simulated before the call and comes back unchanged (delta 0), even with
        // bd09ll asked for.
        ReadableMap result = (ReadableMap) call(p -> module.location("bd09ll", p))[0];
        assertEquals(30.25, result.getDouble("latitude"), 0);
        assertEquals(120.16, result.getDouble("longitude"), 0);
    }

    @Test
    public void locationWithGpsOffAsksThroughTheDialog() {
        grantLocation();
        device().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, location shows an alert dialog instead of answering at once.
        Object[] cancelled = call(p -> module.location(null, p));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("未打开定位服务,无法获取你的位置信息", ((ReadableMap) cancelled[1]).getString("message"));
        // the back button cancels the dialog without a button
        Object[] backed = call(p -> module.location(null, p));
        // Cancelling with no button rejects with the same message as the negative button.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("未打开定位服务,无法获取你的位置信息", ((ReadableMap) backed[1]).getString("message"));

        Object[] confirmed = call(p -> module.location(null, p));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // GPS is switched on and a fix given only after the positive click, and the promise still
        // resolves once the looper runs.
        device().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device().simulateLocation(fix(30.25, 120.16));
        idle();
        assertEquals(30.25, ((ReadableMap) confirmed[0]).getDouble("latitude"), 0);
    }

    @Test
    public void locationDeniedRejects() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Object[] result = call(p -> module.location(null, p));
        // PermissionUtils asks through its own activity: the user answers no there
        Intent asking = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The permission activity's class is read from the started intent's component. setup()
        // then runs it far enough that it has made its request.
        Activity permissionActivity = Robolectric.buildActivity(
                Class.forName(asking.getComponent().getClassName()).asSubclass(Activity.class), asking).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissionActivity).getLastRequestedPermission();
        // There is one DENIED result for each requested permission, so the result array matches
        // the request's length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permissionActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        assertEquals("未允许定位权限,获取定位信息失败", ((ReadableMap) result[1]).getString("message"));
    }

    @Test
    public void locationClientNeedsInitLocation() {
        // Before initLocation, these three calls reject with the same message.
        assertEquals("LocationClient is not initial", rejection(p -> module.getLocation(p)));
        assertEquals("LocationClient is not initial", rejection(p -> module.startLocation(p)));
        assertEquals("LocationClient is not initial", rejection(p -> module.setLocationClientOption(map(), p)));
        // stopLocation resolves even when no client exists.
        assertNull(call(p -> module.stopLocation(p))[1]);
    }

    @Test
    public void getLocationResolvesOneFixWithAddressUnlessTurnedOff() {
        grantLocation();
        device().simulateLocation(fix(30.25, 120.16));
        // The fix is simulated before initLocation, so getLocation can be answered from the last
        // known fix.
        call(p -> module.initLocation(map(), p));
        assertEquals(30.25, ((ReadableMap) call(p -> module.getLocation(p))[0]).getDouble("latitude"), 0);

        call(p -> module.setLocationClientOption(map("isNeedAddress", false), p));
        // After isNeedAddress is turned off, the resolved map has no latitude key.
        assertFalse(((ReadableMap) call(p -> module.getLocation(p))[0]).hasKey("latitude"));
    }

    @Test
    public void getLocationResolvesWhileTheClientIsRunning() {
        grantLocation();
        call(p -> module.initLocation(map(), p));
        Object[] first = call(p -> module.getLocation(p));
        // Both calls are made before any fix; the second is still waiting when the fix comes, and
        // both resolve from that one fix.
        Object[] pending = call(p -> module.getLocation(p));
        device().simulateLocation(fix(30.25, 120.16));
        idle();
        assertEquals(30.25, ((ReadableMap) first[0]).getDouble("latitude"), 0);
        assertEquals(30.25, ((ReadableMap) pending[0]).getDouble("latitude"), 0);

        call(p -> module.startLocation(p));
        // This getLocation comes while startLocation's updates run, and it resolves on the next
        // fix (31).
        Object[] tracking = call(p -> module.getLocation(p));
        device().simulateLocation(fix(31, 121));
        idle();
        assertEquals(31, ((ReadableMap) tracking[0]).getDouble("latitude"), 0);
        // and startLocation's updates go on (a second later: the client asks for one a second)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        device().simulateLocation(fix(32, 122));
        // The fix after the second's wait reaches the location event, so answering getLocation did
        // not stop the running client.
        assertEquals(32, ((ReadableMap) event("BDLocation.ReceiveLocation")).getDouble("latitude"), 0);
    }

    @Test
    public void startLocationSendsEachFixUntilStopped() {
        grantLocation();
        call(p -> module.initLocation(map(), p));
        call(p -> module.startLocation(p));
        device().simulateLocation(fix(30.25, 120.16));
        idle();
        assertEquals(30.25, ((ReadableMap) event("BDLocation.ReceiveLocation")).getDouble("latitude"), 0);

        call(p -> module.stopLocation(p));
        // Clearing first means any event sent after stopLocation would leave the list non-empty.
        TestApp.events.clear();
        device().simulateLocation(fix(31, 121));
        idle();
        assertTrue(TestApp.events.isEmpty());
    }

    @Test
    public void getConstantsNamesTheLocationEvent() {
        assertEquals("BDLocation.ReceiveLocation", module.getConstants().get("OnReceiveLocation"));
    }

    @Test
    public void districtSearchSendsTheBoundaryOrNull() {
        // A city name sends the event with an empty ptList. An empty name sends it with null data;
        // event() throws when no event exists, so assertNull proves one was sent.
        module.districtSearch("杭州市");
        assertEquals(0, ((ReadableMap) event("districtSearchFinish")).getArray("ptList").size());
        module.districtSearch("");
        assertNull(event("districtSearchFinish"));
    }

    @Test
    public void starSugSendsSuggestionsOrNull() {
        // The first suggestion echoes the keyword as key and carries the city string shown. A map
        // without a keyword gives the event with null data.
        call(p -> module.starSug(map("keyword", "西湖"), p));
        ReadableMap suggestion = ((ReadableArray) event("OnSugFinishEvent")).getMap(0);
        assertEquals("西湖", suggestion.getString("key"));
        assertEquals("全国", suggestion.getString("city"));
        call(p -> module.starSug(map(), p));
        assertNull(event("OnSugFinishEvent"));
    }

    @Test
    public void poiSearchAnswersEachSearchType() {
        // With no searchType given, the first result lies at the location passed.
        call(p -> module.poiSearch(map("keyword", "咖啡", "location", point(30, 120)), p));
        assertEquals(30, poi().getMap("location").getDouble("latitude"), 0);
        call(p -> module.poiSearch(map("searchType", "inCity", "keyword", "咖啡"), p));
        assertEquals("全国", poi().getString("city"));
        // corners in the wrong order still make the box
        call(p -> module.poiSearch(map("searchType", "inBound", "keyword", "咖啡",
                "bound", map("northeast", point(30, 120), "southwest", point(31, 121))), p));
        // The result latitude is 30.5, the midpoint of 30 and 31, though northeast holds the
        // smaller corner.
        assertEquals(30.5, poi().getMap("location").getDouble("latitude"), 0);
        call(p -> module.poiSearch(map("searchType", "poiDetail", "poiUids", "a,b"), p));
        // poiDetail splits poiUids on commas and gives one result per uid in order, so index 1 is
        // "b".
        assertEquals("b", ((ReadableArray) event("OnPOIFinishEvent")).getMap(1).getString("uid"));
        // inCity without a keyword sends the event with null data.
        call(p -> module.poiSearch(map("searchType", "inCity"), p));
        assertNull(event("OnPOIFinishEvent"));

        // Clearing first lets isEmpty show that an unknown searchType sends no event at all.
        TestApp.events.clear();
        call(p -> module.poiSearch(map("searchType", "nowhere", "keyword", "咖啡"), p));
        assertTrue(TestApp.events.isEmpty());
    }

    @Test
    public void geocodeAndReverseGeoCodeSendTheirEventsOrNull() {
        // radius 500 goes in as an int through merge. The reply echoes the location and has an
        // empty poiList.
        call(p -> module.reverseGeoCode(map("location", point(30.25, 120.16), "radius", 500), p));
        ReadableMap reverse = (ReadableMap) event("OnReverseGeoCodeFinishEvent");
        assertEquals(120.16, reverse.getMap("location").getDouble("longitude"), 0);
        assertEquals(0, reverse.getArray("poiList").size());
        call(p -> module.reverseGeoCode(map(), p));
        assertNull(event("OnReverseGeoCodeFinishEvent"));

        call(p -> module.geocode(map("address", "西湖"), p));
        // Only non-null data is checked for geocode, while a map without an address gives null
        // data.
        assertNotNull(event("OnGeoCodeFinishEvent"));
        call(p -> module.geocode(map(), p));
        assertNull(event("OnGeoCodeFinishEvent"));
    }

    @Test
    public void isPolygonContainsPoint() {
        // A 10 by 10 square with corners at 0 and 10; (5,5) lies inside and (15,5) outside.
        WritableMap square = map("ptList", array(point(0, 0), point(0, 10), point(10, 10), point(10, 0)));
        assertEquals(true, call(p -> module.isPolygonContainsPoint(merge(square, "pt", point(5, 5)), p))[0]);
        assertEquals(false, call(p -> module.isPolygonContainsPoint(merge(square, "pt", point(15, 5)), p))[0]);
        assertEquals(false, call(p -> module.isPolygonContainsPoint(square, p))[0]);
        // Without a ptList the call resolves false rather than rejecting.
        assertEquals(false, call(p -> module.isPolygonContainsPoint(map("pt", point(5, 5)), p))[0]);
    }

    @Test
    public void caculateDistanceGivesOneDistancePerPointInOrder() {
        // From (0,0), one degree of latitude is 6371000 m × π/180 ≈ 111195 m. The point itself
        // gives 0, and (0,2) gives twice that, 222390. The results follow the order of the points.
        ReadableArray result = (ReadableArray) call(p -> module.caculateDistance(point(0, 0),
                array(point(1, 0), point(0, 0), point(0, 2)), p))[0];
        assertEquals(3, result.size());
        assertEquals(111195, result.getDouble(0), 1);
        assertEquals(0, result.getDouble(1), 0);
        assertEquals(222390, result.getDouble(2), 1);
    }

    @Test
    public void mapViewAppliesPropsAndSendsMapEvents() {
        BDMapViewManager manager = manager("BDMapView");
        BDMapView view = manager.createView(themed());
        BaiduMap map = baiduMap(view);
        // 15.0 is a double because merge keeps only Integer values as ints.
        manager.updateProperties(view, map("centerOf", point(30, 120), "zoomLevel", 15.0, "buildingsEnabled", false));
        assertEquals(120, map.getMapStatus().target.longitude, 0);
        assertEquals(15, map.getMapStatus().zoom, 0);
        assertFalse(map.isBuildingsEnabled());
        // Applying the props ends with an onMapStatusChangeFinish topChange whose data carries the
        // new zoom.
        ReadableMap finish = topChange(view, "onMapStatusChangeFinish");
        assertEquals(15, finish.getDouble("zoom"), 0);

        long now = SystemClock.uptimeMillis();
        // A tap on the child MapView at pixel (0,0), with the up event 10 ms after the down event.
        view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 0, 0, 0));
        // The main looper is run one second ahead before the events are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // topChange throws when no event matches, so null here means onMapTouch was sent with null
        // data.
        assertNull(topChange(view, "onMapTouch"));
        assertEquals(30, topChange(view, "onMapClick").getDouble("latitude"), 0);
    }

    @Test
    public void mapViewShowsTheUserLocation() {
        grantLocation();
        device().simulateLocation(fix(30.25, 120.16));
        BDMapViewManager manager = manager("BDMapView");
        BDMapView view = manager.createView(themed());
        // showsUserLocation draws on the fix simulated above, delivered through the LocationClient
        // once the looper runs.
        manager.updateProperties(view, map("showsUserLocation", true));
        idle();
        BaiduMap map = baiduMap(view);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(30.25, map.getLocationData().latitude, 0);
        // The map also centres on the fix, not only the location layer.
        assertEquals(120.16, map.getMapStatus().target.longitude, 0);
    }

    @Test
    public void overlaysGoOnTheMapAndTheClearCommandTakesThemOff() {
        BDMapViewManager manager = manager("BDMapView");
        BDMapView view = manager.createView(themed());
        BaiduMap map = baiduMap(view);
        // Each overlay view is made by its own manager, found by name; they are added at indexes 0
        // to 3.
        ImageMarker image = create("ImageMarker", map("latlng", point(30, 120), "rotate", 45.0));
        TextMarker text = create("TextMarker", map("latlng", point(30, 120), "text", "起点"));
        PolylineView line = create("BDPolyline", map("points", array(point(30, 120), point(31, 121)), "color", "#FF0000"));
        AddressMarker address = create("AddressMarker", map("latlng", point(30, 120), "type", "start", "tag", "起", "text", "杭州"));
        manager.addView(view, image, 0);
        manager.addView(view, text, 1);
        manager.addView(view, line, 2);
        manager.addView(view, address, 3);

        // Overlays appear in the order added. The address marker makes an info window instead of
        // an overlay, so overlays end at index 2.
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(45, marker.getRotate(), 0);
        assertNotNull(marker.getIcon());
        assertEquals("起点", ((Text) map.getOverlays().get(1)).getText());
        assertEquals(2, ((Polyline) map.getOverlays().get(2)).getPoints().size());
        // The colour string #FF0000 is read as opaque red, with the alpha byte set to FF.
        assertEquals(0xFFFF0000, ((Polyline) map.getOverlays().get(2)).getColor());
        assertEquals(30, map.getAllInfoWindows().get(0).getPosition().latitude, 0);

        // Removing child 0 takes off the image marker's overlay.
        manager.removeViewAt(view, 0);
        assertFalse(map.getOverlays().contains(marker));
        // The clear command is sent with null arguments and empties both the overlays and the info
        // windows.
        manager.receiveCommand(view, manager.getCommandsMap().get("clear"), null);
        assertTrue(map.getOverlays().isEmpty());
        assertTrue(map.getAllInfoWindows().isEmpty());
    }

    @Test
    public void removedPropsLeaveTheViewsAsTheyAre() {
        BDMapViewManager manager = manager("BDMapView");
        BDMapView view = manager.createView(themed());
        BaiduMap map = baiduMap(view);
        PolylineView line = create("BDPolyline", map("points", array(point(30, 120), point(31, 121)),
                "color", "#FF0000", "lineJoinType", "LineJoinBevel", "lineCapType", "LineCapButt"));
        AddressMarker address = create("AddressMarker", map("latlng", point(30, 120), "type", "start"));
        manager.addView(view, line, 0);
        manager.addView(view, address, 1);
        manager.updateProperties(view, map("centerOf", point(30, 120)));

        // Null values stand for props removed from the host; the centre set above stays in place.
        manager.updateProperties(view, map("centerOf", null, "compassPosition", null));
        assertEquals(120, map.getMapStatus().target.longitude, 0);
        ViewManager<PolylineView, ?> lines = manager("BDPolyline");
        lines.updateProperties(line, map("color", null, "lineJoinType", null, "lineCapType", null));
        // Removing color and the line styles leaves the polyline red.
        assertEquals(0xFFFF0000, ((Polyline) map.getOverlays().get(0)).getColor());
        ViewManager<AddressMarker, ?> addresses = manager("AddressMarker");
        addresses.updateProperties(address, map("type", null, "latlng", null));
        // With type and latlng removed, the address marker's tag view is GONE.
        assertEquals(android.view.View.GONE, address.findViewById(R.id.tagTV).getVisibility());
        // A TextMarker made with null latlng and color must not throw; reaching the end of the
        // test is the check.
        create("TextMarker", map("latlng", null, "color", null));
    }

    @Test
    public void aDroppedMapViewIsNoLongerHeldByTheHost() {
        BDMapViewManager manager = manager("BDMapView");
        BDMapView view = manager.createView(themed());
        // The view is dropped through the manager first, so any reference it keeps would hold the
        // view alive.
        manager.onDropViewInstance(view);
        java.lang.ref.WeakReference<BDMapView> dropped = new java.lang.ref.WeakReference<>(view);
        // Clearing the local variable matters: otherwise this frame would keep the view reachable.
        view = null;
        // Runs at most 50 GC rounds, stopping as soon as the weak reference clears.
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
        }
        assertNull(dropped.get());
    }

    private static Object[] call(Consumer<Promise> call) {
        Object[] out = new Object[2];
        // Resolve stores its first argument, or null when resolved with none. Reject stores its
        // first argument, which the tests read as a map with a message.
        call.accept(new PromiseImpl(a -> out[0] = a.length > 0 ? a[0] : null, a -> out[1] = a[0]));
        idle();
        return out;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; delayed tasks need idleFor to move the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rejection(Consumer<Promise> call) {
        // If the call resolved instead, slot 1 is null and getString throws a
        // NullPointerException.
        return ((ReadableMap) call(call)[1]).getString("message");
    }

    /** The data of the last event of that name (after idling), failing when there is none. */
    private static Object event(String name) {
        idle();
        // Walks from the newest entry so a repeated event gives its latest data. Slot 0 of an
        // entry is the name and slot 2 the data.
        for (int i = TestApp.events.size() - 1; i >= 0; i--) {
            if (name.equals(TestApp.events.get(i)[0])) {
                return TestApp.events.get(i)[2];
            }
        }
        throw new AssertionError("no event " + name);
    }

    private static ReadableMap poi() {
        // The first result of the newest POI event.
        return ((ReadableArray) event("OnPOIFinishEvent")).getMap(0);
    }

    private static ReadableMap topChange(BDMapView view, String type) {
        for (int i = TestApp.events.size() - 1; i >= 0; i--) {
            Object[] e = TestApp.events.get(i);
            // Matches the topChange name, the view's id in slot 1 (cast to int) and the type field
            // in the payload, then returns the payload's data map.
            if ("topChange".equals(e[0]) && (int) e[1] == view.getId() && type.equals(((ReadableMap) e[2]).getString("type"))) {
                return ((ReadableMap) e[2]).getMap("data");
            }
        }
        throw new AssertionError("no topChange " + type);
    }

    private static WritableMap map(Object... keysAndValues) {
        // Pairs are read as key then value; an odd count makes merge throw on the missing value.
        return merge(Arguments.createMap(), keysAndValues);
    }

    /**
     * Writes into the map given and returns that same map. So in isPolygonContainsPoint, square
     * keeps the last pt merged into it.
     */
    private static WritableMap merge(WritableMap map, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            // Integer is tested before Number so ints stay ints while other numbers become
            // doubles. Any value not matched is cast to WritableArray.
            if (value instanceof String) map.putString(key, (String) value);
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) map.putInt(key, (Integer) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof WritableMap) map.putMap(key, (WritableMap) value);
            else if (value == null) map.putNull(key);
            else map.putArray(key, (WritableArray) value);
        }
        return map;
    }

    private static WritableMap point(double latitude, double longitude) {
        // Both coordinates go in as doubles.
        return map("latitude", latitude, "longitude", longitude);
    }

    private static WritableArray array(WritableMap... maps) {
        WritableArray array = Arguments.createArray();
        for (WritableMap map : maps) {
            array.pushMap(map);
        }
        return array;
    }

    private void grantLocation() {
        // Grants both fine and coarse, and the location paths check for these two permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static ShadowLocationManager device() {
        // The shadow of the system LocationManager; simulateLocation and provider switches go
        // through it, and the LocationClient stub listens on this same manager.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Both time stamps come from the current clocks; the stub's BDLocation.getTime formats
        // this time.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    private ThemedReactContext themed() {
        // Views are created under the app's React context joined with the test activity.
        return new ThemedReactContext((ReactApplicationContext) TestApp.context(), activity);
    }

    @SuppressWarnings("unchecked")
    private static <M extends ViewManager<?, ?>> M manager(String name) {
        ReactApplicationContext context = (ReactApplicationContext) TestApp.context();
        // Looks the manager up by getName among the React instance's view managers. The unchecked
        // cast leaves the type to the caller, and an unknown name throws an AssertionError.
        for (ViewManager manager : ((ReactApplication) context.getApplicationContext()).getReactNativeHost()
                .getReactInstanceManager().getOrCreateViewManagers(context)) {
            if (manager.getName().equals(name)) {
                return (M) manager;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    @SuppressWarnings("unchecked")
    private <V extends android.view.View> V create(String managerName, ReadableMap props) {
        ViewManager<V, ?> manager = manager(managerName);
        // The view is made and given its props once; it reaches a map only when added to a
        // BDMapView.
        V view = manager.createView(themed());
        manager.updateProperties(view, props);
        return view;
    }

    private static BaiduMap baiduMap(BDMapView view) {
        // Takes the BaiduMap from the view's first child, which must be a MapView or the cast
        // fails.
        return ((MapView) view.getChildAt(0)).getMap();
    }
}
