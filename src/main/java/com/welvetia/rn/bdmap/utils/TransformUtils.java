/*
 * Converts between React Native bridge values and Java objects by going through fastjson. Incoming
 * maps become a HashMap, then a JSON string, then an instance of the requested class. Outgoing
 * objects become JSON, then a map, then a native bridge map. The list methods apply these
 * one-element conversions in order, so the output keeps the input's element order.
 */
package com.welvetia.rn.bdmap.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransformUtils {
    /**
     * A null map gives null rather than an empty object. Otherwise fastjson fills the fields of
     * clazz from the map's keys by name.
     */
    public static <T> T readableMap2Object(ReadableMap readableMap,
                                              Class<T> clazz) {
        if (readableMap == null)
            return null;
        HashMap hashMap = readableMap.toHashMap();
        String jsonString =JSON.toJSONString(hashMap);
        // The string round trip lets fastjson do the typing, so nested maps and arrays from JS
        // become nested objects or lists where clazz declares them.
        return JSONObject.parseObject(jsonString, clazz);
    }

    public static <T> Map<String, Object> object2map(T object) {
        String jsonString = JSON.toJSONString(object);
        // fastjson's untyped parse gives a JSONObject, which is itself a Map of String to Object,
        // so it is returned as is.
        return JSON.parseObject(jsonString);
    }

    /**
     * An empty list gives an empty array; each element becomes one native map pushed in list
     * order.
     */
    public static <T> WritableArray listObject2nativeArray(List<T> objects){
        WritableArray nativeArray = Arguments.createArray();
        for(T object: objects){
            nativeArray.pushMap(Arguments.makeNativeMap(object2map(object)));
        }
        return nativeArray;
    }

    /**
     * The array must not be null, since its size is read first; each element is expected to be a
     * map.
     */
    public static <T> List<T> readableArray2listObject(ReadableArray readableArray, Class<T> clazz) {
        int count = readableArray.size();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(TransformUtils.readableMap2Object(readableArray.getMap(i), clazz));
        }
        return list;
    }
}
