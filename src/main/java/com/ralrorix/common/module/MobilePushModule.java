/*
 * Bridges push notifications to JavaScript as the native module "MobilePush", and forwards alias
 * and account calls to the push agent from SdkInitHelper. A single shared instance is created by
 * init and fetched by getInstance, so native push callbacks reach the object JavaScript uses. Each
 * incoming message is emitted as a device event carrying title, content and an optional extra map.
 * An opened notification is also remembered so that onReactLoaded can emit it again once
 * JavaScript is ready, after which it is forgotten.
 */
package com.ralrorix.common.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.ralrorix.common.c.SdkInitHelper;

import java.util.Map;

public class MobilePushModule extends ReactContextBaseJavaModule {
    public final static String TAG = "MobilePushModule";

    /**
     * Shared instance; getInstance returns null until init has run.
     */
    private static MobilePushModule mInstance = null;

    public static MobilePushModule getInstance() {
        return mInstance;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context.
     */
    public static MobilePushModule init(ReactApplicationContext reactContext) {
        if (mInstance == null) {
            mInstance = new MobilePushModule(reactContext);
        }
        return mInstance;
    }

    /**
     * The last opened notification, kept until sendLastMessageAgain has emitted it.
     */
    private String mLastEvent;
    private String mLastTitle, mLastContent;
    private Map<String, String> mLastExtra;

    private MobilePushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MobilePush";
    }

    @ReactMethod
    public void getRegistrationID(Promise promise) {
        try {
            promise.resolve(SdkInitHelper.getInstance()
                    .getPushAgent().getRegistrationId());
        } catch (IllegalViewOperationException e) {
            promise.reject("RegistrationID", e);
        }
    }

    /**
     * JavaScript calls this once its listeners exist, to receive a notification that was opened
     * before it loaded.
     */
    @ReactMethod
    public void onReactLoaded() {
        //发出通知客户端 已加载完成，并将最后一次收到的信息发送给它
        this.sendLastMessageAgain();
    }

    @ReactMethod
    public void setAlias(final String alias) {
        // Alias changes run on the UI thread and are skipped when no activity is attached, while
        // the account calls go straight to the push agent.
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkInitHelper.getInstance().getPushAgent().setAlias(alias);
                }
            });
        }
    }

    @ReactMethod
    public void setAccount(String account) {
        SdkInitHelper.getInstance().getPushAgent().setAccount(account);
    }

    @ReactMethod
    public void unsetAlias(final String alias) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkInitHelper.getInstance().getPushAgent().unsetAlias(alias);
                }
            });
        }
    }

    @ReactMethod
    public void unsetAccount(String account) {
        SdkInitHelper.getInstance().getPushAgent().unsetAccount(account);
    }

    private void sendPushMessageToJs(final String event, String title, String msg, Map<String, String> extra) {
        final WritableMap params = Arguments.createMap();
        params.putString("title", title);
        params.putString("content", msg);
        if (extra != null) {
            WritableMap addMap = Arguments.createMap();
            for (String k : extra.keySet()) {
                addMap.putString(k, extra.get(k));
            }
            params.putMap("extra", addMap);
        }

        // Only opened notifications are remembered; other events are emitted once and are lost if
        // no activity is attached.
        if(event.equals("onNotificationOpened")) {
            mLastContent = msg;
            mLastTitle = title;
            mLastEvent = event;
            mLastExtra = extra;
        }

        // Without an activity nothing is emitted, but an opened notification stays stored for a
        // later replay.
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getReactApplicationContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(event, params);
                }
            });
        }
    }

    //发送最后一次的通知消息到JS中
    public void sendLastMessageAgain() {
        // Nothing to replay unless an opened notification was stored.
        if (mLastEvent != null) {
            final WritableMap params = Arguments.createMap();
            params.putString("title", mLastTitle);
            params.putString("content", mLastContent);
            if (mLastExtra != null) {
                WritableMap addMap = Arguments.createMap();
                for (String k : mLastExtra.keySet()) {
                    addMap.putString(k, mLastExtra.get(k));
                }
                params.putMap("extra", addMap);
            }

            if (getCurrentActivity() != null) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getReactApplicationContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(mLastEvent, params);
                        // Cleared only after the emit on the UI thread, so each stored
                        // notification is replayed at most once, and it stays stored if no
                        // activity was attached.
                        mLastEvent = null;
                        mLastTitle = mLastContent = null;
                        mLastExtra = null;
                    }
                });
            }
        }
    }

    //发送通知消息 到JS中
    public void onNotificationMessageOpened(String title, String msg, Map<String, String> extra) {
        sendPushMessageToJs("onNotificationOpened", title, msg, extra);
    }

    public void onNotificationMessage(String title, String msg, Map<String, String> extra) {
        sendPushMessageToJs("onNotification", title, msg, extra);
    }

    public void onReceiveCustomMessage(String msg, Map<String, String> extra) {
        // Custom messages carry no title, so the event's title is null.
        sendPushMessageToJs("onReceiveCustomMessage", null, msg, extra);
    }
}
