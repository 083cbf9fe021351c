/*
 * Gives JavaScript, under the native module name "AppSafe", a signature check, a root check,
 * control of the window's FLAG_SECURE flag and a way to end the process. Each check resolves a map
 * with a single boolean "check" key. The window and process calls run on the current activity's UI
 * thread and are skipped when no activity is attached.
 */
package com.ralrorix.common.module;

import android.os.Process;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.ralrorix.common.d.RootDetector;
import com.ralrorix.common.d.l.AppSignatureChecker;

public class AppSafeModule extends ReactContextBaseJavaModule {

  public final static String TAG = "AppSafe";

  public AppSafeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return TAG;
  }

  /**
   * 检测SHA1 是否相同
   * @param sha SHA1值
   * @param promise 检测结果
   */
  @ReactMethod
  public void checkAppSHA(String sha, Promise promise) {
    WritableMap map = Arguments.createMap();
    // A null hash resolves check as false without building an AppSignatureChecker.
    if(sha != null) {
      final AppSignatureChecker appSignatureChecker = new AppSignatureChecker(
              getCurrentActivity(), sha);
      boolean appSignatureValid = appSignatureChecker.check();
      map.putBoolean("check", appSignatureValid);
    }
    else
    {
      map.putBoolean("check", false);
    }
    promise.resolve(map);
  }

  /**
   * 检测手机是否ROOT
   * @param promise 检测结果
   */
  @ReactMethod
  public void checkSystemRoot(Promise promise){
    WritableMap map = Arguments.createMap();
    map.putBoolean("check", RootDetector.isRooted());
    promise.resolve(map);
  }

  /**
   * 截屏屏蔽
   * @param promise
   */
  @ReactMethod
  public void disableScreenshots(Promise promise) {
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The activity is read again inside the runnable because this runs later on the UI
          // thread.
          if(getCurrentActivity().getWindow() != null) {
            getCurrentActivity().getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
          }
        }
      });
    }

    // Resolves "success" even when there was no activity to change.
    promise.resolve("success");
  }

  /**
   * 取消屏蔽截屏
   * @param promise
   */
  @ReactMethod
  public void enableScreenshots(Promise promise) {
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(getCurrentActivity().getWindow() != null) {
            getCurrentActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
          }
        }
      });
    }

    // Resolves "success" even when there was no activity to change.
    promise.resolve("success");
  }

  /**
   * 终止应用进程
   */
  @ReactMethod
  public void exitApp(){
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Kills this app's own process id.
          Process.killProcess(Process.myPid());
        }
      });
    }
  }
}
