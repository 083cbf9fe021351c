// Stand-in for React Native's DeviceEventManagerModule (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    /** JavaScript's device event emitter; the host supplies it. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
