// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
  private int mViewTag;

  protected Event() {
  }

  protected Event(int viewTag) {
    init(viewTag);
  }

  protected void init(int viewTag) {
    mViewTag = viewTag;
  }

  public final int getViewTag() {
    return mViewTag;
  }

  public boolean canCoalesce() {
    return true;
  }

  public abstract String getEventName();

  public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
