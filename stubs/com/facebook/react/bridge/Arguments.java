// Part of the stand-in for React Native's host (not served: it needs its native JS engine): conversions between Java values, Bundles and the JS-bound maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /** Integers stay ints, other numbers become doubles; maps, lists, arrays and Bundles nest. */
  private static Object makeNativeObject(Object object) {
    if (object == null || object instanceof Boolean || object instanceof Integer || object instanceof String
        || object instanceof ReadableMap || object instanceof ReadableArray) {
      return object;
    } else if (object instanceof Number) {
      return ((Number) object).doubleValue();
    } else if (object instanceof Map) {
      return makeNativeMap((Map<String, Object>) object);
    } else if (object instanceof List) {
      return makeNativeArray((List) object);
    } else if (object instanceof Bundle) {
      return makeNativeMap((Bundle) object);
    } else if (object.getClass().isArray()) {
      return makeNativeArray(object);
    }
    throw new IllegalArgumentException("Could not convert " + object.getClass());
  }

  public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
    WritableNativeMap nativeMap = new WritableNativeMap();
    if (objects != null) {
      for (Map.Entry<String, Object> entry : objects.entrySet()) {
        nativeMap.putValue(entry.getKey(), makeNativeObject(entry.getValue()));
      }
    }
    return nativeMap;
  }

  public static WritableNativeMap makeNativeMap(Bundle bundle) {
    WritableNativeMap nativeMap = new WritableNativeMap();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        nativeMap.putValue(key, makeNativeObject(bundle.get(key)));
      }
    }
    return nativeMap;
  }

  public static WritableNativeArray makeNativeArray(List objects) {
    WritableNativeArray nativeArray = new WritableNativeArray();
    if (objects != null) {
      for (Object object : objects) {
        nativeArray.pushValue(makeNativeObject(object));
      }
    }
    return nativeArray;
  }

  public static <T> WritableNativeArray makeNativeArray(Object objects) {
    WritableNativeArray nativeArray = new WritableNativeArray();
    for (int i = 0; objects != null && i < Array.getLength(objects); i++) {
      nativeArray.pushValue(makeNativeObject(Array.get(objects, i)));
    }
    return nativeArray;
  }

  public static WritableMap fromBundle(Bundle bundle) {
    return makeNativeMap(bundle);
  }

  /** Numbers become doubles, nested maps Bundles and arrays ArrayLists, as in React Native. */
  public static Bundle toBundle(ReadableMap readableMap) {
    if (readableMap == null) {
      return null;
    }
    Bundle bundle = new Bundle();
    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (readableMap.getType(key)) {
        case Null:
          bundle.putString(key, null);
          break;
        case Boolean:
          bundle.putBoolean(key, readableMap.getBoolean(key));
          break;
        case Number:
          bundle.putDouble(key, readableMap.getDouble(key));
          break;
        case String:
          bundle.putString(key, readableMap.getString(key));
          break;
        case Map:
          bundle.putBundle(key, toBundle(readableMap.getMap(key)));
          break;
        case Array:
          bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
          break;
      }
    }
    return bundle;
  }
}
