// Stand-in for React Native's NativeModule (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();
}
