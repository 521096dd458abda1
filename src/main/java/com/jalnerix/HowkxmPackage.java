/*
 * Exposes the survey module to React Native as a package. It builds one native module on the given
 * context and offers no view managers.
 */
package com.jalnerix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class HowkxmPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Registers only the survey module.
    return Arrays.<NativeModule>asList(new HowkxmModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list, so this package contributes no native UI components to JavaScript.
    return Arrays.asList();
  }
}
