// Part of the stand-in for React Native's host (not served: it needs its native JS engine): hands each event to the JS side at once.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

public class EventDispatcher {
  private final ReactApplicationContext mReactContext;

  public EventDispatcher(ReactApplicationContext reactContext) {
    mReactContext = reactContext;
  }

  public void dispatchEvent(Event event) {
    event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
  }
}
