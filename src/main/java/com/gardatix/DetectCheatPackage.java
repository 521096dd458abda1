/*
 * Exposes the anti-cheat native module to React Native with no view managers. Each
 * createNativeModules call builds a new DetectCheatModule bound to the given context.
 */
package com.gardatix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class DetectCheatPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Registers only the anti-cheat module.
    return Arrays.<NativeModule>asList(new DetectCheatModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list, because this package adds no native UI components.
    return Arrays.asList();
  }
}
