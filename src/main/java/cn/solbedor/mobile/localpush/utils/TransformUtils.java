/*
 * Converts between Java beans and React Native maps and arrays by serializing to JSON with
 * fastjson and parsing the result back. Field names on both sides must therefore match the bean's
 * JSON property names.
 */
package cn.solbedor.mobile.localpush.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransformUtils {

    /**
     * map转bean对象
     */
    public static <T> T readableMap2Object(ReadableMap readableMap, Class<T> clazz) {
        if (null == readableMap) return null;
        // Keys with no matching bean property are dropped by the parse.
        return JSONObject.parseObject(JSON.toJSONString(readableMap.toHashMap()), clazz);
    }

    /**
     * bean对象转map
     */
    public static <T> Map<String, Object> object2map(T t) {
        return JSON.parseObject(JSON.toJSONString(t));
    }


    public static <T> WritableArray listObject2nativeArray(List<T> list){
        WritableArray writableArray = Arguments.createArray();
        // Each element becomes one map in the array, in list order; an empty list gives an empty
        // array.
        for (T t : list) {
            WritableMap writableMap = Arguments.makeNativeMap(object2map(t));
            writableArray.pushMap(writableMap);
        }
        return writableArray;
    }

    public static <T> List<T> readableArray2listObject(ReadableArray readableArray, Class<T> clazz){
        int size = readableArray.size();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ReadableMap readableMap = readableArray.getMap(i);
            // If getMap yields null, readableMap2Object returns null and a null element is added
            // to the list.
            T t = readableMap2Object(readableMap, clazz);
            list.add(t);
        }
        return list;
    }

}
