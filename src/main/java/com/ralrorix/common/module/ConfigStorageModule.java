package com.ralrorix.common.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralrorix.common.util.LocalConfig;

public class ConfigStorageModule extends ReactContextBaseJavaModule {
    public static final String TAG = "ConfigStorageModule";

    public ConfigStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ConfigStorage";
    }

    /**
     * 从配置存储中获取布尔值
     * @param key 对应的key值
     * @param defaultVal 默认值
     * @param promise 返回结果
     */
    @ReactMethod
    public void getBoolValue(String key,boolean defaultVal,Promise promise)
    {
        boolean val = LocalConfig.getInstance().getBoolean(key,defaultVal);
        promise.resolve(val);
    }

    /**
     * 从配置存储中获取字符串
     * @param key 对应的key值
     * @param defaultVal 默认值
     * @param promise 返回结果
     */
    @ReactMethod
    public void getStringValue(String key,String defaultVal,Promise promise)
    {
        String val = LocalConfig.getInstance().getString(key,defaultVal);
        promise.resolve(val);
    }

    /**
     * 将布尔值存储到配置存储中
     * @param key 对应的key值
     * @param val 值
     * @param promise 返回结果
     */
    @ReactMethod
    public void setBoolValue(String key,boolean val,Promise promise)
    {
        LocalConfig.getInstance().putBoolean(key , val);
        promise.resolve(null);
    }

    /**
     * 将字符串存储到配置存储中
     * @param key 对应的key值
     * @param val 值
     * @param promise 返回结果
     */
    @ReactMethod
    public void setStringValue(String key,String val,Promise promise)
    {
        LocalConfig.getInstance().putString(key , val);
        promise.resolve(null);
    }
}
