/*
 * Makes the splash screen available to JavaScript as "SplashPage", passing show and hide to
 * SplashScreenUtil with the current activity, which may be null.
 */
package com.ralrorix.common.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralrorix.common.util.SplashScreenUtil;

public class SplashScreenModule extends ReactContextBaseJavaModule {
    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashPage";
    }

    @ReactMethod
    public void hide() {
        SplashScreenUtil.hide(getCurrentActivity());
    }

    @ReactMethod
    public void show() {
        SplashScreenUtil.show(getCurrentActivity());
    }
}
