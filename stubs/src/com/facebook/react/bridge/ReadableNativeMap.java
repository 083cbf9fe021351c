// Stand-in for React Native's ReadableNativeMap (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map as JavaScript passes it: Boolean, Number, String, nested maps/arrays or null values. */
public class ReadableNativeMap implements ReadableMap {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /**
     * A missing key throws IllegalArgumentException here, while React Native throws its
     * NoSuchKeyException, so a catch for that type won't see it.
     */
    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    /**
     * A missing key gives true here; React Native's map throws NoSuchKeyException for it.
     */
    @Override
    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableNativeArray getArray(String name) {
        return (ReadableNativeArray) value(name);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) value(name);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableType.of(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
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

    /** Plain Java values in insertion order: nested maps become HashMaps, arrays ArrayLists. */
    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            map.put(e.getKey(), ReadableNativeArray.plain(e.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return new JSONObject(toHashMap()).toString();
    }
}
