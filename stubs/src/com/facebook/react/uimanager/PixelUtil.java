// Stand-in for React Native's PixelUtil (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.uimanager;

import android.content.res.Resources;
import android.util.TypedValue;

public class PixelUtil {
    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }
}
