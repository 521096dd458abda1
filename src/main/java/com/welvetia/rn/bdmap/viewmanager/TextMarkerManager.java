package com.welvetia.rn.bdmap.viewmanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageView;

/**
 * Exposes TextMarker to JavaScript as "TextMarker" and forwards each prop to the view.
 */
public class TextMarkerManager extends SimpleViewManager<TextMarker> {

    ReactApplicationContext mCallerContext;
    ReactImageView reactImageView;
    public TextMarkerManager (ReactApplicationContext reactContext){
        mCallerContext = reactContext;
    }

    @Override
    protected TextMarker createViewInstance(ThemedReactContext reactContext) {
        return new TextMarker(reactContext);
    }

    @Override
    public String getName() {
        return "TextMarker";
    }

    /**
     * Expects a map with both "latitude" and "longitude" keys. A null map (the prop removed)
     * leaves the position as it is.
     */
    @ReactProp(name = "latlng")
    public void setPosition(TextMarker view, ReadableMap latLng) {
        if (latLng != null) {
            view.setLatLng(latLng.getDouble("latitude"), latLng.getDouble("longitude"));
        }
    }

    @ReactProp(name = "text")
    public void setText(TextMarker view, String text) {
        view.setText(text);
    }

    /**
     * customType "Color" converts a JavaScript colour to an ARGB Integer. A null colour (the prop
     * removed) leaves the colour as it is.
     */
    @ReactProp(name = "color", customType = "Color")
    public void setFontColor(TextMarker view, Integer color) {
        if (color != null) {
            view.setFontColor(color);
        }
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(TextMarker view, int fontSize) {
        view.setFontSize(fontSize);
    }

    @ReactProp(name = "visible")
    public void setVisible(TextMarker view, boolean visible) {
        view.setVisible(visible);
    }

    @ReactProp(name = "zIndex")
    public void setZIndex(TextMarker view, int zIndex) {
        view.setZIndex(zIndex);
    }

    /**
     * The JavaScript prop is "rotation", while ImageMarker's manager uses "rotate".
     */
    @ReactProp(name = "rotation")
    public void setRotate(TextMarker view, int rotate) {
        view.setRotate(rotate);
    }

}
