/*
 * Forwards each fix from the shared location client to JavaScript as a BDLocation.ReceiveLocation
 * device event, converted with BDHelper.locationToMap, or with null data when the SDK passes null.
 */
package com.welvetia.rn.bdmap;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.facebook.react.bridge.ReactApplicationContext;

public class LocationListener extends BDAbstractLocationListener {
    private final ReactApplicationContext mContext;
    /**
     * An instance field read by BDMapModule.getConstants, so the name JavaScript subscribes to and
     * the name dispatched here are the same string.
     */
    public final String OnReceiveLocation = "BDLocation.ReceiveLocation";

    public LocationListener(ReactApplicationContext mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            BDHelper.dispatchEvent(mContext, OnReceiveLocation, BDHelper.locationToMap(location));
        } else {
            BDHelper.dispatchEvent(mContext, OnReceiveLocation, null);
        }
    }
}
