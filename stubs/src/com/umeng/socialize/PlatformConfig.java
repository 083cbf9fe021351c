// Stand-in for Umeng's PlatformConfig (com.umeng.socialize is served by no registry here).
// Keeps each platform's app keys; sharing and sign-in pass the app id to the platform's app.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        for (SHARE_MEDIA m : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE}) {
            put(m, appId, appSecret, null);
        }
    }

    public static void setQQZone(String appId, String appKey) {
        put(SHARE_MEDIA.QQ, appId, appKey, null);
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        put(SHARE_MEDIA.SINA, appKey, secret, redirectUrl);
    }

    private static synchronized void put(SHARE_MEDIA media, String id, String secret, String redirect) {
        KEYS.put(media, new String[]{id, secret, redirect});
    }

    /** The platform's keys: app id, secret, redirect URL (null when not configured). */
    public static synchronized String[] getKeys(SHARE_MEDIA media) {
        return KEYS.get(media);
    }
}
