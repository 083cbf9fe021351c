// Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize is served by no registry here).
// Each platform names the app package that shares and signs in for it, and its board label.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈"),
    WEIXIN_FAVORITE("com.tencent.mm", "微信收藏"),
    SINA("com.sina.weibo", "新浪微博"),
    QQ("com.tencent.mobileqq", "QQ");

    private final String appPackage;
    private final String showWord;

    SHARE_MEDIA(String appPackage, String showWord) {
        this.appPackage = appPackage;
        this.showWord = showWord;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getShowWord() {
        return showWord;
    }
}
