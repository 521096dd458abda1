/*
 * Converts between React Native bridge maps and arrays and plain Java objects by round-tripping
 * through fastjson JSON text, so values match fields by JSON key names.
 */
package cn.solbedor.mobile.bluetoothbeacon.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransformUtils {


  /**
   * 将 ReadableMap 解析成第二个参数的对象
   */
  public static <T> T readableMap2Object(ReadableMap map, Class<T> clazz) {
    if (map == null) {
      return null;
    }
    // The bridge map is first turned into a HashMap, serialized to a JSON string, then parsed into
    // clazz.
    return JSONObject.parseObject(JSON.toJSONString(map.toHashMap()), clazz);
  }

  /**
   * 将对象解析成 Map
   */
  public static <T> Map<String, Object> object2map(T data) {
    return JSON.parseObject(JSON.toJSONString(data));
  }

  /**
   * 将 list<object> 解析成 ReadableArray
   */
  public static <T> WritableArray listObject2nativeArray(List<T> data) {
    WritableArray arguments = Arguments.createArray();
    for (T t : data) {
      // Each element becomes one nested map in the array; a null list throws NullPointerException
      // when iterated.
      arguments.pushMap(Arguments.makeNativeMap(object2map(t)));
    }
    return arguments;
  }

  /**
   * 将 ReadableArray 解析成 list<object>
   */
  public static <T> List<T> readableArray2listObject(ReadableArray data, Class<T> clazz) {
    int size = data.size();
    List<T> list = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      // If getMap yields null, readableMap2Object returns null and a null element is added,
      // keeping indexes aligned.
      T t = readableMap2Object(data.getMap(i), clazz);
      list.add(t);
    }
    return list;
  }

}
