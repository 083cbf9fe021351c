// Stand-in for Umeng's UMShareConfig (com.umeng.socialize is served by no registry here).
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    /** When true, getPlatformInfo asks the platform's app every time instead of reusing the last grant. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
