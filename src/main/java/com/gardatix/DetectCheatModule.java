/*
 * Exposes device-integrity checks to React Native JavaScript as promise-returning methods: mock
 * location, emulator, dual open, a package check and the checkMagisk su result. The constructor
 * binds a remote service through the checkMagisk instance and records success in isServiceBound.
 * onCatalystInstanceDestroy unbinds only while that flag is set. checkIsFakeLocation runs four of
 * the checks and resolves a map holding a combined boolean and a message chosen in a fixed
 * priority.
 */
package com.gardatix;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.gardatix.antifake.checkDualOpen;
import com.gardatix.antifake.checkEmulator;
import com.gardatix.antifake.checkMagisk;
import com.gardatix.antifake.checkMockLocation;

@ReactModule(name = DetectCheatModule.NAME)
public class DetectCheatModule extends ReactContextBaseJavaModule {
  public static final String NAME = "DetectCheat";

  private final checkMagisk checkMagisk = new checkMagisk();
  public DetectCheatModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Bound through the React application context, which the module has from its start (no
    // activity is current yet). Any exception here leaves isServiceBound false.
    try {
      checkMagisk.bindRemoteService(reactContext);
      isServiceBound = true;
    } catch (Exception ignored) {
    }
  }
  /**
   * This initializer runs right after super(), before the constructor's try block, so it cannot
   * overwrite the true set by a successful bind.
   */
  private boolean isServiceBound = false;

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    if (checkMagisk != null && isServiceBound) {
      try {
        checkMagisk.unbindRemoteService(getReactApplicationContext());
        // Both paths clear the flag, so a second destroy call does not try to unbind again.
        isServiceBound = false;
      } catch (Exception e) {
        isServiceBound = false;
      }
    }
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * 虚拟定位检测
   */
  @ReactMethod
  public void checkIsDevOptionsMockLocation(Promise promise) {
    promise.resolve(checkMockLocation.checkMockLocation(getReactApplicationContext()));
  }

  /**
   * 模拟器检测
   */
  @ReactMethod
  public void checkIsSimulator(Promise promise) {
    promise.resolve(checkEmulator.isEmulator(getReactApplicationContext()));
  }

  /**
   * 多开检测
   */
  @ReactMethod
  public void checkIsMultiOpen(Promise promise) {
    promise.resolve(checkDualOpen.checkDualOpen());
  }

  /**
   *虚拟定位防护
   */
  @ReactMethod
  public void checkIsFakeLocationAppInstalled (Promise promise) {
    // Resolves whatever checkDualPackages returns; checkIsFakeLocation below does not include this
    // check.
    promise.resolve(checkDualOpen.checkDualPackages());
  }

  /**
   * root或越狱检测
   */
  @ReactMethod
  public void checkJailBrokenOrRooted (Promise promise) {
    promise.resolve(checkMagisk.getHasSu());
  }

  /**
   * 虚拟定位综合检测
   */
  @ReactMethod
  public void checkIsFakeLocation(Promise promise) {
    boolean isMockLocation = checkMockLocation.checkMockLocation(getReactApplicationContext());
    boolean isEmulator = checkEmulator.isEmulator(getReactApplicationContext());
    boolean isDualOpen = checkDualOpen.checkDualOpen();
    boolean hasSu = checkMagisk.getHasSu();
    boolean result = isMockLocation || isEmulator || isDualOpen || hasSu;
    String message = "";
    // The message follows this priority, not the order of the OR above: with both emulator and su
    // true, the message is the emulator one. If all four are false, result is false and message
    // stays empty.
    if (isMockLocation) {
      message = "开启了模拟位置";
    } else if (isEmulator) {
      message = "使用了模拟器";
    } else if (hasSu) {
      message = "设备进行了root";
    } else if (isDualOpen) {
      message = "使用了多开应用";
    }
    WritableMap map = Arguments.createMap();
    map.putBoolean("result", result);
    map.putString("message", message);
    promise.resolve(map);
  }
}
