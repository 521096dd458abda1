// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  public final ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  public final Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }
}
