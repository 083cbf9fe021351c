// Stand-in for React Native's EventDispatcher (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

public class EventDispatcher {
    private final ReactApplicationContext reactContext;

    public EventDispatcher(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Sends the event straight to JavaScript's event emitter (React Native batches them per frame). */
    public void dispatchEvent(Event event) {
        event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
    }
}
