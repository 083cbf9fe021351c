// Stand-in for React Native's SimpleViewManager (the host; its bridge needs device JNI libraries), only what this library and its host call.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
