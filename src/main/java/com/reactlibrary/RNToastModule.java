/*
 * Exposes a React Native method that converts a JavaScript options object into a Bundle and shows
 * the custom toast that Toasty builds from it, with the toast work posted to the UI queue thread.
 */
package com.reactlibrary;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNToastModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNToastModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void show(ReadableMap config) {
    final Bundle options = Arguments.toBundle(config);
    // Returns early when the conversion yields no Bundle, for example when JavaScript passed null,
    // so Toasty never sees a null options object.
    if(options == null) return;
    this.reactContext.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        Toasty.create(RNToastModule.this.reactContext, options).show();
      }
    });
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under this name.
    return "RNToast";
  }
}
