// Stand-in for React Native's JSApplicationIllegalArgumentException (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
