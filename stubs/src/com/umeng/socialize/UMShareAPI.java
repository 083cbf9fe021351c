// Stand-in for Umeng's UMShareAPI (com.umeng.socialize is served by no registry here; sign-in services are not rebuilt).
// Share and sign-in start the platform's app for a result; onActivityResult hands that result to the waiting listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * A single shared instance ignores the context it is given. startApp fails when the platform's
 * package is missing. Otherwise it tags the intent with the platform name and the configured app
 * id, then parks the callback under a request code counting from 0x5500 within 16 bits (after
 * 0xffff comes 0). Only onActivityResult with that code, which the host must forward, runs the
 * callback. getPlatformInfo reuses a copy of the last grant unless the config demands sign-in, and
 * it caches only the String extras of an OK result.
 */
public class UMShareAPI {
    static final String ACTION_AUTH = "com.umeng.socialize.action.AUTH";
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();
    private final Map<Integer, Pending> pending = new HashMap<>();
    private final Map<SHARE_MEDIA, Map<String, String>> grants = new EnumMap<>(SHARE_MEDIA.class);
    private int nextRequestCode = 0x5500;

    interface Pending {
        void onResult(int resultCode, Intent data);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Pending p;
        synchronized (this) {
            p = pending.remove(requestCode);
        }
        if (p != null) {
            p.onResult(resultCode, data);
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        final int action = UMAuthListener.ACTION_GET_PROFILE;
        listener.onStart(media);
        Map<String, String> grant;
        synchronized (this) {
            grant = grants.get(media);
        }
        if (grant != null && !config.needAuthOnGetUserInfo) {
            listener.onComplete(media, action, new HashMap<>(grant));
            return;
        }
        Intent request = new Intent(ACTION_AUTH).putExtra("scope", "get_user_info");
        Throwable error = startApp(activity, media, request, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Map<String, String> fields = new HashMap<>();
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) fields.put(key, (String) value);
                    }
                }
                synchronized (this) {
                    grants.put(media, fields);
                }
                listener.onComplete(media, action, new HashMap<>(fields));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(media, action);
            } else {
                listener.onError(media, action, new IllegalStateException(media + " sign-in failed, result " + resultCode));
            }
        });
        if (error != null) {
            listener.onError(media, action, error);
        }
    }

    /** Starts the platform's app with the request for a result; returns why it could not, or null. */
    Throwable startApp(Activity activity, SHARE_MEDIA media, Intent request, Pending onResult) {
        String pkg = media.getAppPackage();
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new IllegalStateException(media + " app " + pkg + " is not installed");
        }
        String[] keys = PlatformConfig.getKeys(media);
        request.setPackage(pkg).putExtra("platform", media.name()).putExtra("appId", keys == null ? null : keys[0]);
        int code;
        synchronized (this) {
            code = nextRequestCode++ & 0xffff;
            pending.put(code, onResult);
        }
        try {
            activity.startActivityForResult(request, code);
        } catch (ActivityNotFoundException e) {
            synchronized (this) {
                pending.remove(code);
            }
            return e;
        }
        return null;
    }
}
