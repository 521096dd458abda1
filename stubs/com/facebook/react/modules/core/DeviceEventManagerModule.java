// Part of the stand-in for React Native's host (not served: it needs its native JS engine): the emitter every module uses reaches the context's JSEventListeners.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
