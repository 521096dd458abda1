/*
 * Exposes device utilities to React Native as the "Device" module: domain resolution and ping
 * latency on a background thread, launching other apps by URI or package name, emulator and root
 * checks, APK install, and a check for which of several packages is installed. The two network
 * calls use ThreadUtils' single-thread executor, so they queue behind one another, and each
 * settles its promise from the task's success, cancel or fail callback.
 */
package cn.solbedor.nirvana.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

public class DeviceModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public DeviceModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {
    return "Device";
  }

  @ReactMethod
  public void domainResolutionIP(String domain, Promise promise) {
    ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {

      @Override
      public String doInBackground() throws Throwable {
        // Runs off the bridge thread because name resolution can block on the network.
        return NetworkUtils.getDomainAddress(domain);
      }

      @Override
      public void onSuccess(String result) {
        promise.resolve(result);
      }

      @Override
      public void onCancel() {
        super.onCancel();
        // A cancelled task rejects with a fixed message so the JavaScript side is not left
        // waiting.
        promise.reject(new Exception("解析中断"));
      }

      @Override
      public void onFail(Throwable e) {
        super.onFail(e);
        promise.reject(e);
      }
    });
  }

  @ReactMethod
  public void ping(String domain, Promise promise) {
    ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {

      @Override
      public String doInBackground() throws Throwable {
        // Resolves the latency text or "" when the name is rejected or no reply line is found.
        return pingTime(domain);
      }

      @Override
      public void onSuccess(String result) {
        promise.resolve(result);
      }

      @Override
      public void onCancel() {
        super.onCancel();
        promise.reject(new Exception("解析中断"));
      }

      @Override
      public void onFail(Throwable e) {
        super.onFail(e);
        promise.reject(e);
      }
    });
  }

  private String pingTime(String domain) {
    // Only plain host names and IP addresses are passed to the shell
    if (domain == null || !domain.matches("[A-Za-z0-9][A-Za-z0-9.:\\-]*")) {
      // Invalid input never reaches the shell and resolves an empty string, e.g. a name with a
      // space or a leading dash.
      return "";
    }
    // Sends one echo request without root and keeps only standard output.
    String result = ShellUtils.execCmd(String.format("ping -c 1 %s", domain), false).successMsg;
    String pingTime = "";
    for (String line : result.split("\n")) {
      if (line.contains("time=")) {
        // Takes the text between the last "time=" and the last "ms": "... ttl=57 time=12.3 ms"
        // gives "12.3".
        pingTime = line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("ms")).trim();
        break;
      }
    }

    return pingTime;
  }

  @ReactMethod
  public void openApp(ReadableMap options, Promise promise) {
    Bundle bundle = Arguments.toBundle(options);
    // Missing "type" defaults to "schema", matched case-insensitively; any other value treats
    // "url" as a package name.
    String type = bundle.getString("type", "schema");
    String url = bundle.getString("url", "");

    if ("schema".equalsIgnoreCase(type)) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // Checks that some activity can handle the URI first, so a missing target rejects instead of
      // failing to start.
      if (!reactContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
        ActivityUtils.startActivity(intent);
        promise.resolve(null);
      } else {
        promise.reject(new Exception("应用未安装！"));
      }
    } else {
      if (AppUtils.isAppInstalled(url)) {
        ActivityUtils.startLauncherActivity(url);
        promise.resolve(null);
      } else {
        promise.reject(new Exception("应用未安装！"));
      }
    }
  }

  @ReactMethod
  public void isSimulator(Promise promise) {
    promise.resolve(DeviceUtils.isEmulator());
  }

  @ReactMethod
  public void isJailBreak(Promise promise) {
    promise.resolve(DeviceUtils.isDeviceRooted());
  }

  /**
   * Returns nothing to JavaScript; the install flow is handed to AppUtils without a promise.
   */
  @ReactMethod
  public void installApp(String path) {
    AppUtils.installApp(path);
  }

  @ReactMethod
  public void packageNamesExist(ReadableMap params, Promise promise) {
    Bundle bundle = Arguments.toBundle(params);
    WritableMap result = Arguments.createMap();
    if (bundle == null) {
      result.putBoolean("exist", false);
    } else {
      // Expects the map key "packageNames" to hold a string array; null or empty resolves {exist:
      // false}.
      ArrayList<String> packageNames = bundle.getStringArrayList("packageNames");

      if (packageNames == null || packageNames.isEmpty()) {
        result.putBoolean("exist", false);
      } else {
        boolean exist = false;
        PackageManager packageManager = reactContext.getPackageManager();
        for (String packageName : packageNames) {
          try {
            // getPackageInfo throws NameNotFoundException for an absent package, which the catch
            // below turns into trying the next name.
            packageManager.getPackageInfo(packageName, 0);

            exist = true;
            // Only the first installed name in list order is reported; with ["a", "b"] both
            // installed, the result is {exist: true, packageName: "a"}.
            result.putString("packageName", packageName);
            break;
          } catch (PackageManager.NameNotFoundException ignored) {
          }
        }

        result.putBoolean("exist", exist);
      }
    }

    promise.resolve(result);
  }
}
