// Stand-in for React Native's ReactApplicationContext (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
