// Stand-in for the Baidu location SDK (not served): a fix of the device's location, with its address when one was asked for.
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private final Location mFix;
    private final Address mAddress;

    BDLocation(Location fix, Address address) {
        mFix = fix;
        mAddress = address;
    }

    public double getLatitude() {
        return mFix.getLatitude();
    }

    public double getLongitude() {
        return mFix.getLongitude();
    }

    public float getRadius() {
        return mFix.getAccuracy();
    }

    public float getDirection() {
        return mFix.getBearing();
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(mFix.getTime()));
    }

    public Address getAddress() {
        return mAddress;
    }

    /** No indoor data here: no building is known. */
    public String getBuildingName() {
        return null;
    }
}
