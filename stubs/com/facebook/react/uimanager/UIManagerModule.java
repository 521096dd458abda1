// Part of the stand-in for React Native's host (not served: it needs its native JS engine): the core module "UIManager"; views are made by ViewManager.createView.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerModule extends ReactContextBaseJavaModule {
  private final EventDispatcher mEventDispatcher;

  public UIManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mEventDispatcher = new EventDispatcher(reactContext);
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  public EventDispatcher getEventDispatcher() {
    return mEventDispatcher;
  }
}
