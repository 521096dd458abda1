/*
 * Reports whether the last known GPS fix came from a mock provider. checkMockLocation first caches
 * the LocationManager and the last GPS location in static fields. It returns false when neither
 * the GPS nor the network provider is enabled. Otherwise it calls the location's mock check by
 * reflection, choosing the method name by SDK level, and any reflection failure or missing fix
 * yields false.
 */
package com.gardatix.antifake;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.lang.reflect.Method;

public class checkMockLocation {

    private static LocationManager locationManager = null;
    private static Location currentLocation = null;

    /**
     * Returns false until loadLastGpsLocation has stored a LocationManager.
     */
    public static boolean isLocationProviderEnabled(final Context context) {
        if (locationManager == null) {
            return false;
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * 初始化 定位
     */
    private static void loadLastGpsLocation(Context context) {
        // Each call to checkMockLocation refreshes both static fields here.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            return;
        }

        //从gps获取最近定位
        currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public static boolean checkMockLocation(Context context) {
        // This call sits outside the try block, so an exception from the location lookup reaches
        // the caller.
        loadLastGpsLocation(context);
        if (!isLocationProviderEnabled(context)) {
            return false;
        }

        String sCheckLocation = "isFromMockProvider";
        // From SDK level S the method name isMock is used, and below it isFromMockProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sCheckLocation = "isMock";
        }

        if (null != currentLocation) {
            Class cls = currentLocation.getClass();
            try {
                // getDeclaredMethod sees only methods declared on the runtime class itself. A
                // NoSuchMethodException lands in the catch and yields false.
                Method method = cls.getDeclaredMethod(sCheckLocation);
                if (null != method) {
                    // The reflected boolean result comes back boxed and is unboxed by this cast.
                    return (boolean) method.invoke(currentLocation);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return false;
    }
}
