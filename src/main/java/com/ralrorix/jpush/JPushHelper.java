package com.ralrorix.jpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Where an opened notification goes: targetActivityClass if the app sets one, else the app's launch activity.
 */
public class JPushHelper {
    public static Class<?> targetActivityClass;

    public static ComponentName getLaunchComponent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch != null ? launch.getComponent() : null;
    }
}
