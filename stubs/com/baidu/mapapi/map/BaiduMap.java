// Stand-in for the Baidu map SDK (not served, a renderer): the map of a MapView keeps its status, overlays, info windows, location data and listeners, and calls them back when its status changes or the view is loaded or touched (plain projection: 256 px span 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final int MARKER_TOUCH_RADIUS = 24;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Overlay> mOverlays = new ArrayList<>();
    private final List<InfoWindow> mInfoWindows = new ArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new ArrayList<>();
    private final MapView mView;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 12;
    private final int[] mPadding = new int[4];
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled, mBuildingsEnabled = true;
    private OnMapStatusChangeListener mStatusListener;
    OnMapLoadedCallback mLoadedCallback;
    private OnMapClickListener mClickListener;
    OnMapDoubleClickListener mDoubleClickListener;
    OnMapLongClickListener mLongClickListener;
    OnMapTouchListener mTouchListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.add(listener);
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.remove(listener);
    }

    public MapStatus getMapStatus() {
        int width = mView.getWidth(), height = mView.getHeight();
        WinRound winRound = new WinRound();
        winRound.right = width;
        winRound.bottom = height;
        LatLngBounds bound = new LatLngBounds.Builder().include(fromScreen(width, 0)).include(fromScreen(0, height)).build();
        // The rotation and overlook of this status are always 0, because this stub never rotates
        // or tilts the map; the real map reports its current rotation and overlook.
        return new MapStatus(mTarget, mZoom, targetScreen(), bound, winRound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(getMapStatus());
        }
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(getMapStatus());
            mStatusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** Nothing is drawn, so there are no frames in between: the same as setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return mBuildingsEnabled;
    }

    /**
     * The point is ignored here, so the compass is never moved; the real SDK places the compass at
     * this screen position.
     */
    public void setCompassPosition(Point position) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    /** (stub) the overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public void showInfoWindow(InfoWindow infoWindow, boolean hideOthers) {
        if (hideOthers) {
            mInfoWindows.clear();
        }
        mInfoWindows.add(infoWindow);
    }

    public void hideInfoWindow(InfoWindow infoWindow) {
        mInfoWindows.remove(infoWindow);
    }

    public List<InfoWindow> getAllInfoWindows() {
        return new ArrayList<>(mInfoWindows);
    }

    /** Takes every overlay and info window off the map. */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(mOverlays)) {
            overlay.remove();
        }
        mInfoWindows.clear();
    }

    /** A tap: a marker within reach of it goes to the marker listeners; if none takes it, the map is clicked there. */
    void click(float x, float y) {
        for (Overlay overlay : new ArrayList<>(mOverlays)) {
            if (overlay instanceof Marker) {
                Point p = toScreen(((Marker) overlay).getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= MARKER_TOUCH_RADIUS) {
                    for (OnMarkerClickListener listener : new ArrayList<>(mMarkerClickListeners)) {
                        if (listener.onMarkerClick((Marker) overlay)) {
                            return;
                        }
                    }
                }
            }
        }
        if (mClickListener != null) {
            mClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, mZoom));
    }

    private Point targetScreen() {
        return new Point((mPadding[0] + mView.getWidth() - mPadding[2]) / 2, (mPadding[1] + mView.getHeight() - mPadding[3]) / 2);
    }

    LatLng fromScreen(float x, float y) {
        Point center = targetScreen();
        // Screen y maps linearly to latitude here, just as screen x maps to longitude. The real
        // map uses a Mercator-style projection, which stretches latitude more the farther it is
        // from the equator, so away from the equator these points drift from the real ones.
        return new LatLng(mTarget.latitude - (y - center.y) * degreesPerPixel(), mTarget.longitude + (x - center.x) * degreesPerPixel());
    }

    private Point toScreen(LatLng point) {
        Point center = targetScreen();
        return new Point((int) Math.round(center.x + (point.longitude - mTarget.longitude) / degreesPerPixel()),
                (int) Math.round(center.y - (point.latitude - mTarget.latitude) / degreesPerPixel()));
    }
}
