// Part of the stand-in for React Native's host (not served: it needs its native JS engine): an array backed by an ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<Object> mList = new ArrayList<>();

  void pushValue(Object value) {
    mList.add(value);
  }

  /** Nested maps and arrays become plain Java maps and lists. */
  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
  }

  @Override
  public int size() {
    return mList.size();
  }

  @Override
  public boolean getBoolean(int index) {
    return getDynamic(index).asBoolean();
  }

  @Override
  public double getDouble(int index) {
    return getDynamic(index).asDouble();
  }

  @Override
  public int getInt(int index) {
    return getDynamic(index).asInt();
  }

  @Override
  public String getString(int index) {
    return getDynamic(index).asString();
  }

  @Override
  public ReadableArray getArray(int index) {
    return getDynamic(index).asArray();
  }

  @Override
  public ReadableMap getMap(int index) {
    return getDynamic(index).asMap();
  }

  @Override
  public Dynamic getDynamic(int index) {
    return new DynamicFromObject(mList.get(index));
  }

  @Override
  public ReadableType getType(int index) {
    return getDynamic(index).getType();
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> arrayList = new ArrayList<>();
    for (Object value : mList) {
      arrayList.add(toJava(value));
    }
    return arrayList;
  }

  @Override
  public void pushNull() {
    mList.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    mList.add(value);
  }

  @Override
  public void pushDouble(double value) {
    mList.add(value);
  }

  @Override
  public void pushInt(int value) {
    mList.add(value);
  }

  @Override
  public void pushString(String value) {
    mList.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    // Any ReadableArray is kept here as the same object, while React Native's WritableNativeArray
    // asserts that it is null or its own native array type.
    mList.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    // Likewise, any ReadableMap is kept as it is, where React Native asserts a native map.
    mList.add(map);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof WritableNativeArray && mList.equals(((WritableNativeArray) other).mList);
  }

  @Override
  public int hashCode() {
    return mList.hashCode();
  }

  @Override
  public String toString() {
    return mList.toString();
  }
}
