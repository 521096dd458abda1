/*
 * Gives React Native the native side of the ID card reader. It is one bridge module, built on the
 * React application context passed in each time the host asks, and no view managers.
 */
package cn.solbedor.mobile.idcard.reader.dg;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class IdcardReaderDgPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Registers only the ID card reader module.
    return Arrays.<NativeModule>asList(new IdcardReaderDgModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list, so this package adds no native UI components for JavaScript to render.
    return Arrays.asList();
  }
}
