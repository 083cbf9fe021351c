// Stand-in for React Native's Promise (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
