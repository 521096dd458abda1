/*
 * Registers ImageMarker with React Native under the name "ImageMarker" and creates one view per
 * component instance. It forwards the latlng, url and rotate props to the view's setters
 * unchanged.
 */
package com.welvetia.rn.bdmap.viewmanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ImageMarkerManager extends SimpleViewManager<ImageMarker> {

    ReactApplicationContext mCallerContext;

    public ImageMarkerManager(ReactApplicationContext reactContext){
        mCallerContext = reactContext;
    }

    @Override
    protected ImageMarker createViewInstance(ThemedReactContext reactContext) {
        return new ImageMarker(reactContext);
    }

    @Override
    public String getName() {
        return "ImageMarker";
    }

    @ReactProp(name = "latlng")
    public void setPosition(ImageMarker view, ReadableMap latLng) {
        // Reads the "latitude" and "longitude" keys of the map and passes them as a pair.
        view.setLatLng(latLng.getDouble("latitude"), latLng.getDouble("longitude"));
    }

    @ReactProp(name = "url")
    public void setIcon(ImageMarker view, String url) {
        // Every change of this prop starts a fresh background download in the view.
        view.setIcon(url);
    }

    @ReactProp(name = "rotate")
    public void setRotate(ImageMarker view, float rotate) {
        view.setRotate(rotate);
    }
}
