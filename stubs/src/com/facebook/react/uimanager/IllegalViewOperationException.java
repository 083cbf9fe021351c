// Stand-in for React Native's IllegalViewOperationException (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}
