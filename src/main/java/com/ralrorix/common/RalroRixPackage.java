/*
 * Registers the library with React Native: createNativeModules builds twelve native modules on the
 * given context, and createViewManagers builds a single wheel picker manager. The push module is
 * obtained through MobilePushModule.init, while each of the others comes from its constructor.
 */
package com.ralrorix.common;

import com.app.module.ejubao.EjubaoH5Module;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ralrorix.amap.RalroRixAMapModule;
import com.ralrorix.common.module.AppSafeModule;
import com.ralrorix.common.module.AppToolModule;
import com.ralrorix.common.module.ConfigStorageModule;
import com.ralrorix.common.module.MobilePushModule;
import com.ralrorix.common.module.PermissionsManagerModule;
import com.ralrorix.common.module.RalroRixLoadingModule;
import com.ralrorix.common.module.SplashScreenModule;
import com.ralrorix.common.view.picker.WheelPickerManager;
import com.ralrorix.qrcode.module.QRCodeModule;
import com.ralrorix.sensorsdata.SensorsDataModule;
import com.ralrorix.socialshare.SocialShareModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The library's entry point for React Native: the host adds this package and gets every native
 * module and the wheel picker view manager.
 */
public class RalroRixPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers can replace entries but cannot add
        // or remove them. Every call builds new module objects apart from whatever
        // MobilePushModule.init returns.
        return Arrays.<NativeModule>asList(
                new AppSafeModule(reactContext),
                new AppToolModule(reactContext),
                new ConfigStorageModule(reactContext),
                MobilePushModule.init(reactContext),
                new PermissionsManagerModule(reactContext),
                new RalroRixLoadingModule(reactContext),
                new SplashScreenModule(reactContext),
                new EjubaoH5Module(reactContext),
                new RalroRixAMapModule(reactContext),
                new SensorsDataModule(reactContext),
                new SocialShareModule(reactContext),
                new QRCodeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable one-element list with a new WheelPickerManager on each call.
        return Collections.<ViewManager>singletonList(new WheelPickerManager());
    }
}
