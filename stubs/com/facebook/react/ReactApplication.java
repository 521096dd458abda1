// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
