// Part of the stand-in for React Native's host (not served: it needs its native JS engine): a map backed by a LinkedHashMap.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> mMap = new LinkedHashMap<>();

  void putValue(String key, Object value) {
    mMap.put(key, value);
  }

  @Override
  public boolean hasKey(String name) {
    return mMap.containsKey(name);
  }

  @Override
  public boolean getBoolean(String name) {
    return getDynamic(name).asBoolean();
  }

  @Override
  public double getDouble(String name) {
    return getDynamic(name).asDouble();
  }

  @Override
  public int getInt(String name) {
    return getDynamic(name).asInt();
  }

  @Override
  public String getString(String name) {
    return getDynamic(name).asString();
  }

  @Override
  public ReadableArray getArray(String name) {
    return getDynamic(name).asArray();
  }

  @Override
  public ReadableMap getMap(String name) {
    return getDynamic(name).asMap();
  }

  @Override
  public Dynamic getDynamic(String name) {
    return new DynamicFromObject(mMap.get(name));
  }

  @Override
  public ReadableType getType(String name) {
    return getDynamic(name).getType();
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = mMap.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> hashMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : mMap.entrySet()) {
      hashMap.put(entry.getKey(), WritableNativeArray.toJava(entry.getValue()));
    }
    return hashMap;
  }

  @Override
  public void putNull(String key) {
    mMap.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    mMap.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    mMap.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    mMap.put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    mMap.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    // Any ReadableArray is stored here as the same object, while React Native asserts that the
    // value is null or its own native array type.
    mMap.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    // Likewise, any ReadableMap is stored as it is, where React Native asserts a native map.
    mMap.put(key, value);
  }

  @Override
  public void merge(ReadableMap source) {
    // Only a WritableNativeMap can be merged in this stub, and any other map fails the cast; React
    // Native takes any of its native maps. Keys from the source overwrite existing ones.
    mMap.putAll(((WritableNativeMap) source).mMap);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof WritableNativeMap && mMap.equals(((WritableNativeMap) other).mMap);
  }

  @Override
  public int hashCode() {
    return mMap.hashCode();
  }

  @Override
  public String toString() {
    return mMap.toString();
  }
}
