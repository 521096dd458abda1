/*
 * Registers AddressMarker as the React Native view "AddressMarker" and forwards each prop to the
 * matching setter on the marker. The marker reaches the map only when it is a child of a
 * BDMapView, whose addView calls the marker's append.
 */
package com.welvetia.rn.bdmap.viewmanager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AddressMarkerManager extends ViewGroupManager<AddressMarker> {
    @Override
    public String getName() {
        // The name JS uses to create this native view.
        return "AddressMarker";
    }

    @Override
    public AddressMarker createViewInstance(ThemedReactContext reactContext) {
        return new AddressMarker(reactContext);
    }

    @ReactProp(name = "latlng")
    public void setPosition(AddressMarker addressMarker, ReadableMap latlng) {
        // Both "latitude" and "longitude" must be present in the map. A null map (the prop removed)
        // leaves the position as it is.
        if (latlng != null) {
            addressMarker.setPosition(latlng.getDouble("latitude"), latlng.getDouble("longitude"));
        }
    }

    @ReactProp(name = "yOffset")
    public void setYOffset(AddressMarker addressMarker,int yOffset) {
        addressMarker.setYOffset(yOffset);
    }

    /**
     * With type "normal" or an unknown type the tag view is gone, so this text is then not shown.
     */
    @ReactProp(name = "tag")
    public void setTag(AddressMarker addressMarker,String tag) {
        addressMarker.setTag(tag);
    }

    @ReactProp(name = "type")
    public void setType(AddressMarker addressMarker,String type) {
        addressMarker.setType(type);
    }

    /**
     * The JS prop "text" feeds the content text view, not the tag.
     */
    @ReactProp(name = "text")
    public void setText(AddressMarker addressMarker,String content) {
        addressMarker.setContent(content);
    }
}
