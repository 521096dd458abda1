// Part of the stand-in for React Native's host (not served: it needs its native JS engine): the app's root view; running the app is logged as React Native's JS logs it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ReactRootView extends FrameLayout {
  private ReactInstanceManager mReactInstanceManager;
  private String mJSModuleName;
  private Bundle mAppProperties;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(
      ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
    mAppProperties = initialProperties;
    if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
      reactInstanceManager.createReactContextInBackground();
    }
    reactInstanceManager.attachRootView(this);
  }

  public void unmountReactApplication() {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.detachRootView(this);
      mReactInstanceManager = null;
    }
  }

  void runApplication() {
    if (getId() == NO_ID) {
      setId(generateViewId());
    }
    WritableMap appParams = Arguments.createMap();
    appParams.putInt("rootTag", getId());
    appParams.putMap("initialProps", Arguments.fromBundle(mAppProperties));
    Log.i("ReactNativeJS", "Running \"" + mJSModuleName + "\" with " + appParams);
  }
}
