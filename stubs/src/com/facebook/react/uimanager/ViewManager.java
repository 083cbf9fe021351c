// Stand-in for React Native's ViewManager (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.uimanager;

import android.graphics.Color;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Native event name to {registrationName: JS prop}; none by default. */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Hands each prop to the @ReactProp setter of its name, as React Native does; unknown props are ignored. */
    public void updateProperties(T view, ReadableMap props) {
        for (ReadableMapKeySetIterator it = props.keySetIterator(); it.hasNextKey(); ) {
            String name = it.nextKey();
            for (Method setter : getClass().getMethods()) {
                ReactProp prop = setter.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(name) && setter.getParameterCount() == 2) {
                    Object value = convert(props, name, setter.getParameterTypes()[1], "Color".equals(prop.customType()));
                    try {
                        setter.invoke(this, view, value);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("Error while updating property '" + name + "' of " + getName(), e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private static Object convert(ReadableMap props, String name, Class<?> type, boolean color) {
        boolean nil = props.isNull(name);
        if (nil) {
            // React Native's defaults for a prop set to null.
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == float.class) return 0f;
            return type == double.class ? (Object) 0d : null;
        }
        if (color && props.getType(name) == ReadableType.String) return Color.parseColor(props.getString(name));
        // JavaScript's processColor gives an ARGB number, which may exceed the int range.
        if (color) return (int) (long) props.getDouble(name);
        if (type == boolean.class || type == Boolean.class) return props.getBoolean(name);
        if (type == int.class || type == Integer.class) return (int) props.getDouble(name);
        if (type == float.class) return (float) props.getDouble(name);
        if (type == double.class) return props.getDouble(name);
        if (type == String.class) return props.getString(name);
        if (type == ReadableMap.class) return props.getMap(name);
        if (type == ReadableArray.class) return props.getArray(name);
        throw new IllegalArgumentException("Prop '" + name + "' cannot be set as " + type.getSimpleName());
    }
}
