// Stand-in for React Native's PermissionAwareActivity (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);

    boolean shouldShowRequestPermissionRationale(String permission);
}
