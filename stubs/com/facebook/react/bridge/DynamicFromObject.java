// Part of the stand-in for React Native's host (not served: it needs its native JS engine): a value read from a map or array.
package com.facebook.react.bridge;

public class DynamicFromObject implements Dynamic {
  private final Object mObject;

  public DynamicFromObject(Object obj) {
    mObject = obj;
  }

  @Override
  public boolean isNull() {
    return mObject == null;
  }

  @Override
  public boolean asBoolean() {
    return (Boolean) mObject;
  }

  @Override
  public double asDouble() {
    return ((Number) mObject).doubleValue();
  }

  @Override
  public int asInt() {
    return ((Number) mObject).intValue();
  }

  @Override
  public String asString() {
    return (String) mObject;
  }

  @Override
  public ReadableArray asArray() {
    return (ReadableArray) mObject;
  }

  @Override
  public ReadableMap asMap() {
    return (ReadableMap) mObject;
  }

  @Override
  public ReadableType getType() {
    if (mObject == null) {
      return ReadableType.Null;
    } else if (mObject instanceof Boolean) {
      return ReadableType.Boolean;
    } else if (mObject instanceof Number) {
      return ReadableType.Number;
    } else if (mObject instanceof String) {
      return ReadableType.String;
    } else if (mObject instanceof ReadableMap) {
      return ReadableType.Map;
    } else if (mObject instanceof ReadableArray) {
      return ReadableType.Array;
    }
    // A value of any other type throws here, while React Native's own DynamicFromObject logs an
    // error for it instead of throwing.
    throw new IllegalArgumentException("Unknown value type " + mObject.getClass());
  }
}
