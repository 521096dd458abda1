/*
 * Converts between bridge values, Java objects and fastjson maps by passing each value through a
 * JSON string. The map and array readers build typed objects from JavaScript input, and object2map
 * with listObject2nativeArray produce maps that Arguments.makeNativeMap can send back; the reader
 * manager uses object2map to ship card data as an event.
 */
package cn.solbedor.mobile.idcard.reader.dg.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换工具类 Java &Class类 &Json & ReactNative三方转换
 */
public class TransformUtils {

    public static <T> T readableMap2Object(ReadableMap readableMap, Class<T> targetClass) {
        if (readableMap == null) {
            return null;
        }
        // Returns null for a null map; otherwise it flattens to plain Java values, serialises, and
        // parses into targetClass by property name.
        return JSONObject.parseObject(JSON.toJSONString(readableMap.toHashMap()), targetClass);
    }

    public static <T> Map<String, Object> object2map(T object) {
        // The result is a fastjson object that also implements Map, so it passes directly to
        // Arguments.makeNativeMap.
        return JSON.parseObject(JSON.toJSONString(object));
    }

    public static <T> WritableArray listObject2nativeArray(List<T> list) {
        WritableArray writableArray = Arguments.createArray();
        // Throws NullPointerException when the list is null; each element contributes one map to
        // the array.
        for (T object : list) {
            writableArray.pushMap(Arguments.makeNativeMap(object2map(object)));
        }
        return writableArray;
    }


    public static <T> List<T> readableArray2listObject(ReadableArray readableArray, Class<T> clazz) {
        int length = readableArray.size();
        List<T> listObjects = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Dynamic d = readableArray.getDynamic(i);
            // Items of any type other than map or string are dropped, so the output may hold fewer
            // elements than the input.
            if (d.getType() == ReadableType.Map) {
                listObjects.add(readableMap2Object(d.asMap(), clazz));
            } else if (d.getType() == ReadableType.String) {
                // The erased, unchecked cast lets a string in regardless of clazz; a wrong type
                // only fails when the element is used.
                listObjects.add((T) d.asString());
            }
        }
        return listObjects;
    }
}
