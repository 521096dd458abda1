/*
 * Registers the native modules React Native loads from this package: DeviceModule and the
 * keyboard-adjust module, both built with the same application context. No view managers are
 * provided, so the package adds only JavaScript-callable modules.
 */
package cn.solbedor.nirvana.device;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import net.zubricky.AndroidKeyboardAdjust.AndroidKeyboardAdjustModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DevicePackage implements ReactPackage {
  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    return Arrays.asList(
      new DeviceModule(reactContext),
      new AndroidKeyboardAdjustModule(reactContext)
    );
  }
}
