// Stand-in for React Native's JavaScriptModule (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

/** A JavaScript-side object; the host supplies its implementation. */
public interface JavaScriptModule {
}
