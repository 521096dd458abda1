// Stand-in for the Baidu location SDK (not served, a device): fixes come from Android's LocationManager (GPS, or network when GPS is not opened), an address asked for holds no names (no map data).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final LocationListener mFixListener = this::deliver;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        String provider = mOption.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Updates are asked for every 1000 ms whatever the option holds, whereas the Baidu SDK
        // takes its interval from the option's scan span.
        manager.requestLocationUpdates(provider, 1000, 0, mFixListener, Looper.getMainLooper());
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(last));
        }
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mFixListener);
        }
    }

    private void deliver(Location fix) {
        if (!mStarted) {
            return;
        }
        // No map data here: an address asked for is given, but holds no names.
        BDLocation location = new BDLocation(fix, mOption.isNeedAddress ? new Address() : null);
        if (mOption.onceLocation) {
            stop();
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
