/*
 * Routes raw JSON event strings to configured destinations. create builds Items from a React
 * Native array of maps holding url, httpHeader and keys. dispatch groups each input string under
 * the first Item whose keys contain that string's eventKey. The eventKey is found with a regex
 * over the raw text, without parsing the JSON.
 */
package com.sensorsdata.analytics.data;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.sensorsdata.analytics.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//把数据分发到不同的地址
public class Dispatch {

    /**
     * equals and hashCode both use url, header and keys, which lets an Item serve as a HashMap key
     * in dispatch; url and keys must be non-null for them.
     */
    public static class Item {
        public String url;//地址
        public ReadableMap httpHeader;//RN传递过来的 header
        public List<String> keys;//分发触发key

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            if (!url.equals(item.url)) return false;
            if (httpHeader != null ? !httpHeader.equals(item.httpHeader) : item.httpHeader != null)
                return false;
            return keys.equals(item.keys);
        }

        @Override
        public int hashCode() {
            int result = url.hashCode();
            result = 31 * result + (httpHeader != null ? httpHeader.hashCode() : 0);
            result = 31 * result + keys.hashCode();
            return result;
        }
    }


    private List<Item> items = new ArrayList<>();


    public static Dispatch create(ReadableArray dispatchConfig) {
        Dispatch dispatch = new Dispatch();
        for (int i = 0; i < dispatchConfig.size(); i++) {
            ReadableMap readableMap = dispatchConfig.getMap(i);
            // Null entries in the config array are skipped rather than producing an Item.
            if (readableMap == null) {
                continue;
            }
            Item item = new Item();
            item.url = readableMap.getString("url");
            item.httpHeader = readableMap.getMap("httpHeader");
            ReadableArray keysArr = readableMap.getArray("keys");
            // keys is always a non-null list, even when the config has no keys array. In that case
            // the list is empty and the Item never matches.
            item.keys = new ArrayList<>();
            if (keysArr != null) {
                for (int j = 0; j < keysArr.size(); j++) {
                    item.keys.add(keysArr.getString(j));
                }
            }
            dispatch.items.add(item);
        }

        return dispatch;
    }


    /**
     * Example: in {"eventKey":"login","n":1} the lazy group captures login, stopping at the first
     * closing quote.
     */
    private static final Pattern sEventKeyPattern = Pattern.compile(String.format(Constants.JSON_STRING_EXTRACT_PATTERN, "eventKey"));

    //key value 逻辑，存在多值，一个 key 可能指向多个 value
    public Map<Item,List<String>> dispatch(String[] data) {

        Map<Item, List<String>> result = new HashMap<>();
        for (String json : data) {
            String eventKey = extractEventKey(json);
            Item item = null;
            // An empty eventKey, meaning the field is missing or empty, skips the lookup and
            // leaves item null.
            if (!"".equals(eventKey)) {
                for (Item candidate : items) {
                    if (candidate.keys.contains(eventKey)) {
                        item = candidate;
                        break;
                    }
                }
            }
            // HashMap allows a null key, so strings without a match collect under null. Each list
            // keeps the input order.
            List<String> sublist = result.get(item);
            if (sublist == null) {
                sublist = new ArrayList<>();
                result.put(item, sublist);
            }
            sublist.add(json);
        }

        return result;
    }


    private String extractEventKey(String data){
        Matcher matcher = sEventKeyPattern.matcher(data);
        // find takes the first occurrence anywhere in the text, including one inside a nested
        // object.
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

}
