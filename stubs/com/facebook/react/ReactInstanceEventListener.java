// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
  void onReactContextInitialized(ReactContext context);
}
