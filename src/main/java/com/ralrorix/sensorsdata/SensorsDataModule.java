/*
 * Bridges the Sensors Analytics SDK to React Native under the JS name "SensorsData". Native
 * startup code calls the static initSA, which reads the server URL and debug flag from LocalConfig
 * and starts the SDK. It then calls setSuperProperties to register device fields that are attached
 * to events. The JS-side init only writes those two values into LocalConfig and sets the
 * per-instance isInit flag, and every other bridged method does nothing until that flag is set.
 * Event properties arrive as React maps and are converted by toHashMap into JSON objects before
 * they are handed to the SDK shared instance.
 */
package com.ralrorix.sensorsdata;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.ralrorix.common.util.LocalConfig;
import com.ralrorix.common.util.MacAddressUtil;
import com.ralrorix.common.util.NetworkStatusHolder;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策数据统计SDK桥接模块
 */
public class SensorsDataModule extends ReactContextBaseJavaModule {
    public static final String TAG = "SensorsDataModule";
    private static SensorsDataModule mInstance;

    /**本地配置参数*/
    public static final String KEY_SA_CONFIG_URL = "key_sa_config_url";
    /**
     * These keys link init, which writes the values, and initSA, which reads them on a later
     * start.
     */
    public static final String KEY_SA_URL = "key_sa_url";
    public static final String KEY_SA_DEBUG = "key_sa_debug";
    public static final String KEY_APP_DOWNLOAD_SOURCE = "key_app_download_source";
    /**是否已通过 init 设置参数*/
    private boolean isInit = false;

    public SensorsDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SensorsData";
    }

    /**
     * 初始化神策SDK参数
     * @param context 上下文
     * @param fromConfig 为 false 时优先使用本地保存的服务地址
     */
    public static void initSA(Context context, String saUrl, boolean debug, boolean fromConfig) {
        // When fromConfig is false, a URL saved by init takes priority and the passed saUrl serves
        // only as the default for the lookup; when fromConfig is true, the passed URL is used as
        // is.
        if(!fromConfig){
            saUrl = LocalConfig.getInstance().getString(KEY_SA_URL,saUrl);
        }
        // The debug flag is looked up whatever fromConfig is, with the passed value as the
        // default.
        debug = LocalConfig.getInstance().getBoolean(KEY_SA_DEBUG,debug);

        // The SDK started here is what the sharedInstance calls in the other methods of this class
        // reach.
        SAConfigOptions configOptions = new SAConfigOptions(saUrl);
        //开启 Log，正式使用时，需要关闭，即设置为 false
        configOptions.enableLog(debug);
        //自动采集的事件类型
        configOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START
                | SensorsAnalyticsAutoTrackEventType.APP_END
                | SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN);
        //SDK 初始化
        SensorsDataAPI.startWithConfigOptions(context, configOptions);
    }

    /**
     * 自动采集事件，目前为空实现
     */
    public static void autoTrack(Context context){
    }

    /**
     * 初始化 设置公共属性
     */
    public static void setSuperProperties(Context context){
        try {
            JSONObject custom_pro = new JSONObject();
            // Existing super properties are read so that the location placeholders and clientTime
            // are added only when absent, so an already registered value is not replaced by an
            // empty string. If this returns null, all seven of these keys are skipped and only the
            // device fields below are registered.
            JSONObject commonProperties =  SensorsDataAPI.sharedInstance().getSuperProperties();
            if(commonProperties!=null){
                //国家
                if(!commonProperties.has("country")){
                    custom_pro.put("country","");
                }
                //省份
                if(!commonProperties.has("province")){
                    custom_pro.put("province","");
                }
                //城市
                if(!commonProperties.has("city")){
                    custom_pro.put("city","");
                }
                //经度
                if(!commonProperties.has("longitude")){
                    custom_pro.put("longitude","");
                }
                //纬度
                if(!commonProperties.has("latitude")){
                    custom_pro.put("latitude","");
                }
                //IP地址
                if(!commonProperties.has("ip")){
                    custom_pro.put("ip","");
                }
                //客户端时间
                if(!commonProperties.has("clientTime")){
                    // clientTime holds the time in milliseconds of the first registration; because
                    // of the has() check, a later call keeps the first timestamp.
                    custom_pro.put("clientTime", System.currentTimeMillis());
                }
            }

            //MAC地址
            String mac = MacAddressUtil.getMacAddress();
            //IMEI
            String imei = NetworkStatusHolder.getImei(context);
            //IMSI
            String imsi = NetworkStatusHolder.getImsi(context);
            //$app_name
            String app_name = NetworkStatusHolder.getAppName(context);
            //WIFI MAC地址
            String wifi_mac = NetworkStatusHolder.wifi.getWifiMac();
            // Each device value falls back to an empty string when its helper returns null, so
            // every key is present in the registered object; idfa is always empty here.
            custom_pro.put("idfa","");
            custom_pro.put("mac",mac!=null?mac:"");
            custom_pro.put("imei",imei!=null?imei:"");
            custom_pro.put("imsi",imsi!=null?imsi:"");
            custom_pro.put("$app_name",app_name!=null?app_name:"");
            custom_pro.put("wifi_mac",wifi_mac!=null?wifi_mac:"");
            //APP下载来源
            custom_pro.put("download_source", LocalConfig.getInstance().getString(KEY_APP_DOWNLOAD_SOURCE,"official"));
            //注册公共属性
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(custom_pro);
        } catch (JSONException jsonException) {
            // A JSON failure at any put aborts before registerSuperProperties, so in that case
            // none of the fields are registered.
            jsonException.printStackTrace();
        }

    }

    /**
     * 保存神策服务地址与调试开关到本地配置
     * @param serverUrl 服务地址
     * @param debugAble 是否开启调试日志
     */
    @ReactMethod
    public void init(String serverUrl,boolean debugAble){
        // isInit is cleared first so that, if a LocalConfig write throws, the module stays
        // uninitialized. The stored values reach the SDK only on the next initSA call, because
        // this method does not restart the SDK.
        isInit = false;
        LocalConfig.getInstance().putString(KEY_SA_URL,serverUrl);
        LocalConfig.getInstance().putBoolean(KEY_SA_DEBUG,debugAble);
        isInit = true;
    }

    @ReactMethod
    public void login(String userId){
        // Before init this call is silently ignored, and no error reaches the JS caller.
        if (isInit){
            SensorsDataAPI.sharedInstance(this.getReactApplicationContext()).login(userId);
        }
    }

    @ReactMethod
    public void logout(){
        if (isInit){
            SensorsDataAPI.sharedInstance(this.getReactApplicationContext()).logout();
        }
    }

    /**
     * @param key 自定义公共属性Key
     * @param value 自定义公共属性value
     */
    @ReactMethod
    public void addCustomSuperProperties(String key,String value){
        //用法 SensorsDataModule.addCustomSuperProperties(Key，Value);
        if (isInit){
            try {
                JSONObject custom_pro = new JSONObject();
                // Only this one key is sent to registerSuperProperties.
                custom_pro.put(key, value);
                //注册公共属性
                SensorsDataAPI.sharedInstance(getReactApplicationContext()).registerSuperProperties(custom_pro);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 取消公共属性
     * @param key 自定义公共属性Key
     */
    @ReactMethod
    public void removeCustomSuperProperties(String key){
        if (isInit){
            try {
                SensorsDataAPI.sharedInstance(getReactApplicationContext()).unregisterSuperProperty(key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Recursively converts a React native map into plain Java values for JSONObject. Nested maps
     * become nested HashMaps and arrays become their JSON text. An unknown type throws
     * IllegalArgumentException, which track and trackTimerEnd catch and print.
     */
    public HashMap<String, Object> toHashMap(ReadableNativeMap arg) {

        ReadableMapKeySetIterator iter = arg.keySetIterator();
        HashMap<String, Object> map = new HashMap<>();
        String key = null;
        while (iter.hasNextKey()) {
            key = iter.nextKey();
            switch (arg.getType(key)) {
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, arg.getBoolean(key));
                    break;
                case Number:
                    // Numbers arrive as doubles, and whole values are stored as Long so the SDK
                    // receives 3 rather than 3.0. For example, 3.0 gives 3L while 3.5 stays the
                    // Double 3.5. A value beyond the long range, such as 1e20, fails the equality
                    // test and stays a Double.
                    double originValue = arg.getDouble(key);
                    BigDecimal doubleValue = new BigDecimal(originValue);
                    if (doubleValue.doubleValue() == doubleValue.longValue()) {
                        map.put(key, doubleValue.longValue());
                    }else {
                        map.put(key,originValue);
                    }
                    break;
                case String:
                    map.put(key, arg.getString(key));
                    break;
                case Map:
                    map.put(key, toHashMap(arg.getMap(key)));
                    break;
                case Array:
                    // Arrays are stored as a JSON string, not as a JSONArray, so the event
                    // property holds text.
                    JSONArray jsonArray = new JSONArray(arg.getArray(key).toArrayList());
                    map.put(key, jsonArray.toString());
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }

        }

        return map;
    }
    /**
     * @param eventName 事件名称
     * @param properties 事件自定义属性
     */
    @ReactMethod
    public void track(String eventName, ReadableMap properties){
        if (isInit){
            try {
                JSONObject jsonObject = null;
                if (properties != null) {
                    // The cast expects the bridge to deliver a ReadableNativeMap; a
                    // ClassCastException is caught below and the event is not sent.
                    ReadableNativeMap readableNativeMap = (ReadableNativeMap) properties;
                    jsonObject = new JSONObject(toHashMap(readableNativeMap));
                }
                // jsonObject is null when JS sends no properties, and the event is then tracked
                // without custom properties.
                SensorsDataAPI.sharedInstance(getReactApplicationContext()).track(eventName,jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * @param eventName 事件名称
     */
    @ReactMethod
    public void trackTimerBegin(String eventName){
        if (isInit){
            try {
                // Pairs with trackTimerEnd through the same eventName.
                SensorsDataAPI.sharedInstance(getReactApplicationContext()).trackTimerBegin(eventName);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * @param eventName 事件名称，要与trackTimerBegin 的事件名称相同
     * @param properties 事件自定义属性
     */
    @ReactMethod
    public void trackTimerEnd(String eventName,ReadableMap properties){
        if (isInit){
            try {
                JSONObject jsonObject = null;
                if (properties != null) {
                    ReadableNativeMap readableNativeMap = (ReadableNativeMap) properties;
                    jsonObject = new JSONObject(toHashMap(readableNativeMap));
                }
                // Properties are converted the same way as in track before the timer is ended.
                SensorsDataAPI.sharedInstance(getReactApplicationContext()).trackTimerEnd(eventName,jsonObject);
            }catch (Exception error){
                error.printStackTrace();
            }
        }

    }

}
