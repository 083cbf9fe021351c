// Stand-in for React Native's PermissionListener (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** Returns true when the listener is done and can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
