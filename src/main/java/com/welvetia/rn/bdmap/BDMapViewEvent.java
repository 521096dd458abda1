/*
 * Carries a native map-view event to JavaScript under the single name topChange. Its payload holds
 * the view tag, a type string that distinguishes events and a data map.
 */
package com.welvetia.rn.bdmap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class BDMapViewEvent extends Event {

    protected Object _data;
    protected String _type;

    public BDMapViewEvent(int viewId, String type, Object data) {
        super(viewId);
        _type = type;
        _data = data;
    }

    @Override
    public boolean canCoalesce() {
        // Returning false keeps every event, so consecutive events of one type from the same view
        // are never merged.
        return false;
    }

    @Override
    public String getEventName() {
        return "topChange";
    }

    @Override
    public void dispatch(RCTEventEmitter eventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putInt("tag", getViewTag());
        event.putString("type", _type);
        // _data must be a WritableMap or null, because it is cast without a check; any other type
        // throws ClassCastException at dispatch.
        event.putMap("data", (WritableMap) _data);
        eventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
