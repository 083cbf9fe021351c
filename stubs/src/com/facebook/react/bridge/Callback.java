// Stand-in for React Native's Callback (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
