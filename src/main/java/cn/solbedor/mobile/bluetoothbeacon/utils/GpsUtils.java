/*
 * Checks whether the GPS location provider is on and opens the location settings screen. If the
 * device has no activity for that screen, it falls back to the general settings screen.
 */
package cn.solbedor.mobile.bluetoothbeacon.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;

public class GpsUtils {

  public static boolean isGpsEnable(Context context) {
    LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    // A missing location service is reported as GPS being off.
    if (locationManager == null) {
      return false;
    }
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * 打开GPS设置页
   */
  public static void openGpsSetting(ReactApplicationContext context) {
    if (context.getCurrentActivity() == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.getCurrentActivity().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // Reuses the same intent, keeping the new-task flag, with only the action swapped.
      intent.setAction(Settings.ACTION_SETTINGS);
      context.getCurrentActivity().startActivity(intent);
    }
  }
}
