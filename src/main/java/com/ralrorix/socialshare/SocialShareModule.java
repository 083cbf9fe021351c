/*
 * Bridges the Umeng share SDK to React Native under the JS name "UmengShare". JS supplies platform
 * keys through the config methods and calls init. The bridge runs initialize when it sets up the
 * module, and initialize forwards activity results to UMShareAPI so that the SDK's share and login
 * callbacks fire after the platform app returns. The share methods open the SDK share board on the
 * UI thread and report a platform through a promise as "Wechat", "QQ", "Sina" or "COPY".
 * thirdPartyAuthorization accepts the first three of these strings back and resolves with that
 * platform's user info.
 */
package com.ralrorix.socialshare;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

public class SocialShareModule extends ReactContextBaseJavaModule {
    private static final String TAG = "SocialShareModule";
    /**
     * Used for the SDK calls in init; it is the same context passed to the superclass.
     */
    private ReactApplicationContext mContext;

    public SocialShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "UmengShare";
    }

    /**
     * These strings are returned to JS and also accepted by thirdPartyAuthorization; several
     * WEIXIN media map to "Wechat".
     */
    private static final String QQ = "QQ";
    private static final String WEIXIN = "Wechat";
    private static final String SINA = "Sina";
    private static final String COPY = "COPY";

    @ReactMethod
    public void configWeixin(String appId, String appSecret) {
        // Stores the keys in the static PlatformConfig, which is shared by all later share and
        // login calls.
        PlatformConfig.setWeixin(appId, appSecret);
    }

    @ReactMethod
    public void configQQZone(String appId, String appKey) {
        PlatformConfig.setQQZone(appId, appKey);
    }

    @ReactMethod
    public void configSinaWeibo(String appkey, String secret, String redirectUrl) {
        PlatformConfig.setSinaWeibo(appkey, secret, redirectUrl);
    }

    @ReactMethod
    public void init(String appId) {
        // Initializes the Umeng common SDK with the given app key for a phone device, passing an
        // empty last argument.
        UMConfigure.init(mContext, appId, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMShareConfig config = new UMShareConfig();
        // Makes the share API request authorization when user info is fetched, as
        // thirdPartyAuthorization does.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
    }

    @Override
    public void initialize() {
        super.initialize();

        ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
                // The SDK needs these results to deliver the share and auth callbacks registered
                // below.
                UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
            }
        };

        getReactApplicationContext().addActivityEventListener(mActivityEventListener);
    }

    /**
     * Opens a board with WEIXIN, WEIXIN_CIRCLE, SINA and a custom copy-link button, then shares to
     * the clicked platform. The promise is resolved as soon as a platform is clicked, before the
     * share runs, so it reports the user's choice and not the outcome. The success, failure or
     * cancel of the share itself appears only as a toast. shareInfo maps "WEIXIN", "SINA" and "QQ"
     * to the page link for each platform. The board is built on the UI thread.
     */
    @ReactMethod
    public void shareChannel(final String title, final String description, final String imageUrl, final ReadableMap shareInfo, final Promise promise) {
        /**打开分享面板**/
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four resource-name arguments describe the extra copy button, and clicking
                // that button reaches onclick with a null shareMedia.
                new ShareAction(getCurrentActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).addButton("umeng_socialize_text_copy_url", "umeng_socialize_text_copy_url", "umeng_socialize_copyurl", "umeng_socialize_copyurl").setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                        // This listener belongs to the second ShareAction; it only shows toasts
                        // and never touches the promise.
                        UMShareListener umShareListener = new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(getCurrentActivity(), "分享成功", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(getCurrentActivity(), "分享失败", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(getCurrentActivity(), "分享取消", Toast.LENGTH_LONG).show();
                            }
                        };
                        try {
                            // 点击自定义的复制链接按钮时没有对应平台
                            if (shareMedia == null) {
                                // The copy button resolves COPY and returns before any share; this
                                // method does no copying itself.
                                promise.resolve(COPY);
                                return;
                            }
                            UMWeb web = null;
                            // WEIXIN_FAVORITE and WEIXIN_CIRCLE reuse the WEIXIN link, and all
                            // three resolve "Wechat". For example, clicking the circle button
                            // shares the shareInfo WEIXIN link and resolves "Wechat".
                            switch (shareMedia.toString()) {
                                case "WEIXIN":
                                case "WEIXIN_FAVORITE":
                                case "WEIXIN_CIRCLE":
                                    web = new UMWeb(shareInfo.getString("WEIXIN"));
                                    promise.resolve(WEIXIN);
                                    break;
                                case "SINA":
                                    web = new UMWeb(shareInfo.getString("SINA"));
                                    promise.resolve(SINA);
                                    break;
                                case "QQ":
                                    web = new UMWeb(shareInfo.getString("QQ"));
                                    promise.resolve(QQ);
                                    break;
                            }
                            // The thumbnail is optional, but title and description are set even
                            // when they are null.
                            if (imageUrl != null) {
                                web.setThumb(new UMImage(getReactApplicationContext(), imageUrl));
                            }
                            web.setTitle(title);
                            web.setDescription(description);
                            // A second ShareAction performs the actual share to the clicked
                            // platform with the prepared web page.
                            new ShareAction(getCurrentActivity()).setPlatform(shareMedia).withMedia(web).setCallback(umShareListener).share();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).open();
            }
        });
    }

    /**
     * Shares one link to whichever platform the user picks from the board. Unlike shareChannel, it
     * settles the promise from the share outcome: success resolves a platform string, and error
     * and cancel both reject with code "-1".
     */
    @ReactMethod
    public void shareLink(String title, String description, String imageUrl, final String link, final Promise promise) {
        /**打开分享面板**/
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same link, title, description and thumbnail are used for every platform on
                // the board.
                UMWeb web = new UMWeb(link);
                if (imageUrl != null) {
                    web.setThumb(new UMImage(getReactApplicationContext(), imageUrl));
                }
                web.setTitle(title);
                web.setDescription(description);
                new ShareAction(getCurrentActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).withMedia(web).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (promise != null) {
                            // WEIXIN and WEIXIN_CIRCLE both resolve "Wechat", so JS receives the
                            // same value for either one.
                            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                                promise.resolve(WEIXIN);
                            } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                promise.resolve(WEIXIN);
                            } else if (share_media.equals(SHARE_MEDIA.QQ)) {

                                promise.resolve(QQ);
                            } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                                promise.resolve(SINA);
                            }

                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (promise != null) {
                            promise.reject("-1", "分享失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // Cancel is reported with the same code and message as failure.
                        if (promise != null) {
                            promise.reject("-1", "分享失败");
                        }
                    }
                }).open();
            }
        });
    }

    /**
     * Runs the platform's authorization and resolves the promise with its user info. The
     * platformName "QQ", for example, selects SHARE_MEDIA.QQ. A null or unknown name returns
     * without calling the SDK.
     */
    @ReactMethod
    public void thirdPartyAuthorization(final String platformName, final Promise promise) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (platformName == null) {
                    return;
                }
                SHARE_MEDIA share_media = null;
                if (WEIXIN.equals(platformName)) {
                    share_media = SHARE_MEDIA.WEIXIN;
                } else if (QQ.equals(platformName)) {
                    share_media = SHARE_MEDIA.QQ;
                } else if (SINA.equals(platformName)) {
                    share_media = SHARE_MEDIA.SINA;
                } else {
                    return;
                }
                if (share_media != null) {
                    // The outcome arrives in one of the listener callbacks below.
                    UMShareAPI.get(getReactApplicationContext()).getPlatformInfo(getCurrentActivity(), share_media, new UMAuthListener() {

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            if (promise != null) {
                                WritableMap resultMap = Arguments.createMap();
                                // platform is written first, so a user-info entry with the same
                                // key replaces it.
                                resultMap.putString("platform", platformName);
                                if (map != null) {
                                    // Every entry of the SDK's user-info map is copied as a
                                    // string; with a null map, JS receives only the platform
                                    // field.
                                    for (String key : map.keySet()) {
                                        resultMap.putString(key, map.get(key));
                                    }
                                }

                                promise.resolve(resultMap);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            if (promise != null) {
                                // Error and cancel both reject with code "-1" and the same
                                // message.
                                promise.reject("-1", "授权失败");
                            }
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            promise.reject("-1", "授权失败");
                        }
                    });
                }
            }
        });
    }
}
