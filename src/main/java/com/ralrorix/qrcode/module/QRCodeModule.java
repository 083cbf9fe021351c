/*
 * React Native module registered as "QRCode". startQRCode opens QRCodeActivity for a result, and
 * the activity result settles the JS promise. RESULT_OK with data resolves the promise with the
 * URI string, and a cancel rejects it with code "0". Only one pending promise is held at a time.
 */
package com.ralrorix.qrcode.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralrorix.qrcode.activity.QRCodeActivity;

public class QRCodeModule extends ReactContextBaseJavaModule {
  private static final String TAG = "QRCodeModule";
  private Promise mPromise;
  private static final int REQUEST_QR_CODE = 10;
  public QRCodeModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // The listener field is initialised before the constructor body runs, so the listener is
    // non-null at this point.
    reactContext.addActivityEventListener(mActivityEventListener);
  }

  @Override
  public String getName() {
    return "QRCode";
  }

  @ReactMethod
  public void startQRCode(String title, Promise promise) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("E_INVALID_ACTIVITY", "Activity doesn't exist");
      return;
    }
    mPromise = promise;
    Intent intent = new Intent(getReactApplicationContext(), QRCodeActivity.class);
    intent.putExtra("title", title);
    currentActivity.startActivityForResult(intent, REQUEST_QR_CODE);
  }

  public final ActivityEventListener mActivityEventListener = new BaseActivityEventListener(){
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      // Results that arrive while no promise is pending are ignored.
      if (mPromise == null) return;
      // RESULT_CANCELED and RESULT_OK are the codes QRCodeActivity sets.
      if (resultCode == Activity.RESULT_CANCELED) {
        // user cancel
        mPromise.reject(String.valueOf(0), "user cancel");
      } else if (resultCode == Activity.RESULT_OK) {
        Uri result = data.getData();
        if (result != null) {
          mPromise.resolve(result.toString());
        }
      }

      // The promise is cleared so that later activity results cannot settle it a second time.
      mPromise = null;
    }
  };
}
