// Part of the stand-in for React Native's host (not served: it needs its native JS engine): whoever plays the JS side hears every event here (viewTag -1 for device events).
package com.facebook.react.bridge;

public interface JSEventListener {
  void onEvent(String eventName, int viewTag, Object data);
}
