// Part of the stand-in for React Native's host (not served: it needs its native JS engine): holds the app's one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = createReactInstanceManager();
    }
    return mReactInstanceManager;
  }

  public boolean hasInstance() {
    return mReactInstanceManager != null;
  }

  public void clear() {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.destroy();
      mReactInstanceManager = null;
    }
  }

  protected ReactInstanceManager createReactInstanceManager() {
    // No JS engine here: the bundle is named only; the JS side is whoever calls the modules.
    Log.i("ReactNative", "bundle " + getBundleAssetName() + ", main module " + getJSMainModuleName()
        + ", JSI modules " + getJSIModulePackage() + ", dev support " + getUseDeveloperSupport());
    return new ReactInstanceManager(mApplication, getPackages());
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }

  protected String getBundleAssetName() {
    return "index.android.bundle";
  }

  protected JSIModulePackage getJSIModulePackage() {
    return null;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
