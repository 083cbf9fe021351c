// Stand-in for React Native's ReadableMapKeySetIterator (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
