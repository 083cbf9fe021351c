// Stand-in for React Native's Arguments (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Nested Map/List/JSONObject/JSONArray become native maps/arrays; numbers become Double, as JavaScript sends them. */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.values.put(e.getKey(), fromJava(e.getValue()));
        }
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.values.add(fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) return value;
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            WritableNativeMap map = new WritableNativeMap();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.values.put(key, fromJava(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            WritableNativeArray array = new WritableNativeArray();
            for (int i = 0; i < json.length(); i++) {
                array.values.add(fromJava(json.opt(i)));
            }
            return array;
        }
        throw new IllegalArgumentException("Cannot pass to JavaScript: " + value.getClass().getName());
    }
}
