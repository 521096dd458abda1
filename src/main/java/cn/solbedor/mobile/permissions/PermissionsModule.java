/*
 * Exposes to React Native, under the module name "Permissions", promise-based calls that check
 * whether the GPS location provider is on and whether the app may request package installs, and
 * that open the matching system settings pages. Each method resolves its promise right away on the
 * bridge thread; the settings openers resolve null once the screen has been launched, not when the
 * user returns.
 */
package cn.solbedor.mobile.permissions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = PermissionsModule.NAME)
public class PermissionsModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Permissions";
  private final ReactApplicationContext mReactContext;

  public PermissionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @ReactMethod
  public void multiply(int a, int b, Promise promise) {
    // Java int multiplication wraps on overflow: 65536 * 65536 resolves 0.
    promise.resolve(a * b);
  }

  /**
   * GPS、定位服务是否开启
   */
  @ReactMethod
  public void gpsEnable(Promise promise) {
    LocationManager locationManager = (LocationManager) mReactContext.getSystemService(Context.LOCATION_SERVICE);
    // Only the GPS provider is consulted, so a device with network location on but GPS off
    // resolves false.
    promise.resolve(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
  }

  /**
   * 打开设置页面GPS、定位服务设置
   */
  @ReactMethod
  public void openGpsSetting(Promise promise) {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    // Set before the first attempt so that the fallback launch reuses the same flag.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      mReactContext.getCurrentActivity().startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      // No activity handles the location settings action;
      // fall back to the general settings screen
      intent.setAction(Settings.ACTION_SETTINGS);
      mReactContext.getCurrentActivity().startActivity(intent);
    }

    // Reached only when one of the two launches succeeded; an exception from the fallback skips
    // the resolve.
    promise.resolve(null);
  }

  /**
   * 打开{应用}安装权限设置页面
   */
  @ReactMethod
  public void openInstallPermissionSetting(Promise promise) {
    // The per-app unknown-sources screen exists from API 26; below that no screen opens but the
    // promise still resolves null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //注意这个是8.0新API
      Uri packageUri = Uri.parse("package:" + AppUtils.getAppPackageName());
      Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
      mReactContext.getCurrentActivity().startActivity(intent);
    }

    promise.resolve(null);
  }

  /**
   * 是否允许{应用}安装
   */
  @ReactMethod
  public void installPackageEnable(Promise promise) {
    // Starts as true because canRequestPackageInstalls only exists from API 26, so older devices
    // report installs as allowed.
    boolean installPackageEnable = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //8.0新API
      installPackageEnable = mReactContext.getPackageManager().canRequestPackageInstalls();
    }

    promise.resolve(installPackageEnable);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }
}
