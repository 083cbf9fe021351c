// Stand-in for React Native's ActivityEventListener (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
