package com.ralrorix.common.c;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * App start-up of the SDKs: keeps the application context and starts the push SDK.
 */
public class SdkInitHelper {
    private static final SdkInitHelper INSTANCE = new SdkInitHelper();

    private PushAgent pushAgent;

    public static SdkInitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        JPushInterface.init(app);
        pushAgent = new PushAgent(app);
    }

    public PushAgent getPushAgent() {
        return pushAgent;
    }
}
