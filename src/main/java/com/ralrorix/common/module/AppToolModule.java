/*
 * Native module "AppTool" tells JavaScript whether certain apps are installed, starts an APK
 * download service, reports elapsed-realtime clocks and compares version strings. Installed-app
 * checks map an app code to one or more package names and ask PackageManager about each one.
 * beginBackgroundTime and getBackgroundTime share startBackgroundTime. The first stamps
 * SystemClock.elapsedRealtime(), and the second resolves the milliseconds since that stamp and
 * then clears it.
 */
package com.ralrorix.common.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralrorix.common.service.DownloadAPKService;

import java.util.HashMap;
import java.util.Map;

/**
 * 各种软件安装检测接口
 */
public class AppToolModule  extends ReactContextBaseJavaModule {

  public static final String APP_QQ = "QQ";
  public static final String APP_WECHAT = "WeChat";
  public static final String APP_SinaWeibo = "SinaWeibo";
  public static final String APP_AMap = "AMap";

  public final static String TAG = "AppToolModule";

  @Override
  public String getName() {
    return "AppTool";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(APP_QQ,APP_QQ);
    // The JavaScript key is "Wechat" but its value is "WeChat", which is the code checkInstallApp
    // matches.
    constants.put("Wechat",APP_WECHAT);
    constants.put(APP_SinaWeibo,APP_SinaWeibo);
    constants.put(APP_AMap,APP_AMap);

    return constants;
  }

  public AppToolModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * 判断是否安装了appCode对应的应用
   *
   * @param appCode
   * @param promise
   */
  @ReactMethod
  public void checkInstallApp(String appCode,Promise promise) {
    // An unknown or null appCode, or an exception during a check, resolves false.
    boolean checkResult = false;
    try {
      if(AppToolModule.APP_QQ.equals(appCode))
      {
        checkResult = isQQClientAvailable(getReactApplicationContext());
      }
      else if(AppToolModule.APP_WECHAT.equals(appCode))
      {
        checkResult = isWeixinAvilible(getReactApplicationContext());
      }
      else if(AppToolModule.APP_SinaWeibo.equals(appCode))
      {
        checkResult = isSinaClientAvailable(getReactApplicationContext());
      }
      else if(AppToolModule.APP_AMap.equals(appCode))
      {
        checkResult = isAMapClientAvailable(getReactApplicationContext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (promise != null) {
      promise.resolve(checkResult);
    }
  }

  /**
   * 从指定URL下载APK 并安装
   * @param downloadUrl 下载地址
   * @param apkSaveName APK保存文件名称
   * @param apkName     APK名称
   */
  @ReactMethod
  public void installApkFromUrl(final String downloadUrl, final String apkSaveName, final String apkName) {
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The service is started from the UI thread with the current activity as context; with
          // no activity, nothing starts.
          Intent it = new Intent(getCurrentActivity(), DownloadAPKService.class);
          it.putExtra("download_url", downloadUrl);
          it.putExtra("download_file_name", apkSaveName);
          it.putExtra("title", apkName);

          getCurrentActivity().startService(it);
        }
      });
    }
  }

  /**
   * 判断是否安装微信客户端
   *
   * @param context
   * @return
   */
  public boolean isWeixinAvilible(Context context) {
    return isAppInstalled(context, "com.tencent.mm");
  }

  public boolean isQQClientAvailable(Context context) {
    boolean isLite = isAppInstalled(context, "com.tencent.qqlite");
    // The lite package is checked first; either package being present counts as installed.
    return isLite ? isLite : isAppInstalled(context, "com.tencent.mobileqq");
  }

  public boolean isAMapClientAvailable(Context context) {
    return isAppInstalled(context, "com.autonavi.minimap");
  }

  public boolean isSinaClientAvailable(Context context) {
    return isAppInstalled(context, "com.sina.weibo");
  }

  /**
   * getPackageInfo throws NameNotFoundException for an absent package, so this returns true only
   * when the package is found.
   */
  public static boolean isAppInstalled(Context context, String uri) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(uri, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 获取设备启动到当前的时间 毫秒
   * @param callback
   */
  @ReactMethod
  public void getSystemUptime(Callback callback){
    long allTime = SystemClock.elapsedRealtime();
    // The callback gets null first and then the milliseconds as a decimal string.
    callback.invoke(null,String.valueOf(allTime));
    
  }

  private Long startBackgroundTime;

  @ReactMethod
  public void beginBackgroundTime(Promise promise){
    // Elapsed realtime keeps counting during deep sleep, so the interval includes time the device
    // was asleep.
    startBackgroundTime = SystemClock.elapsedRealtime();
    promise.resolve(null);
  }

  @ReactMethod
  public void getBackgroundTime(Promise promise){
    Long currTime = SystemClock.elapsedRealtime();
    if(startBackgroundTime != null)
    {
      // For example, a begin stamp of 10000 and a read at 15500 resolve "5500".
      Long val = currTime - startBackgroundTime ;
      promise.resolve(val.toString());
    } else {
      promise.resolve(null);
    }
    // Cleared after every read, so a second read without a new begin resolves null.
    startBackgroundTime = null;
  }

  /**
   * 比较版本号的大小,前者大则返回-1,后者大返回1,相等则返回0
   *
   * @param version1
   * @param version2
   * @return
   */
  public static int compareVersion(String version1, String version2) {
    // Identical strings return 0 before any parsing takes place.
    if (version1.equals(version2)) {
      return 0;
    }
    // Dashes count as separators, so "1.0-3" is compared as 1, 0, 3.
    version1 = version1.replace("-", ".");
    version2 = version2.replace("-", ".");
    String[] version1Array = version1.split("\\.");
    String[] version2Array = version2.split("\\.");
    int index = 0;
    // 获取最小长度值
    int minLen = Math.min(version1Array.length, version2Array.length);
    int diff = 0;
    // 循环判断每位的大小
    while (index < minLen
            && (diff = parserVersionInt(version1Array[index]) - parserVersionInt(version2Array[index])) == 0) {
      index++;
    }
    // 前面各位相同时，位数多的版本为大
    if (diff == 0) {
      diff = version1Array.length - version2Array.length;
    }
    if (diff != 0) {
      // The sign is flipped to this method's convention: in the examples, "1.2.10" against "1.2.9"
      // returns -1, and "1.2" against "1.2.0" returns 1.
      diff = diff > 0?-1:1;
    }
    return diff;
  }

  /**
   * Non-numeric parts, or parts too large for an int, become -1 and so rank below 0. For example,
   * "1.beta" against "1.0" returns 1.
   */
  private static int parserVersionInt(String versionString) {
    try {
      return Integer.parseInt(versionString);
    } catch (Exception e) {
      return -1;
    }
  }

  @ReactMethod
  public void checkVersion(String appVersion, String assignedVersion, Promise promise) {
    // appVersion must be non-null, because compareVersion calls equals on it first.
    promise.resolve(compareVersion(appVersion,assignedVersion));
  }

}
