/*
 * Bridges JavaScript to an in-app H5 page screen that loads a given URL, and hands the launching
 * intent's data back to JavaScript. startActivityFromJS keeps the caller's promise in a field and
 * opens the screen for a result. The listener registered in the constructor later resolves that
 * promise. startActivityFromJSReadModel opens the same screen without waiting for any result.
 */
package com.app.module.ejubao;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * h5页面的model,用与加载h5页面
 */
public class EjubaoH5Module extends ReactContextBaseJavaModule {

	/**
	 * Request code that tags the launch; the two codes below are result codes the listener
	 * compares against.
	 */
	public static final int EJUBAO_REQUEST_CODE = 11177;
	public static final int EJUBAO_SUCCESS_CODE = 11188;
	public static final int EJUBAO_FAIL_CODE = 11199;

	/**
	 * Only one call can wait at a time; a newer startActivityFromJS call replaces a promise that
	 * has not yet been resolved.
	 */
	private Promise mPromise;

	public EjubaoH5Module(ReactApplicationContext reactContext) {
		super(reactContext);
		reactContext.addActivityEventListener(mActivityEventListener);
	}

	public final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

		@Override
		public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
			// Only the H5 screen's result settles the promise. Each branch resolves it with the
			// request code as a string, e.g. "11177".
			if(mPromise!=null && requestCode == EJUBAO_REQUEST_CODE){
				if (resultCode == Activity.RESULT_CANCELED) {
					mPromise.resolve(requestCode + "");
				} else if (resultCode == EJUBAO_SUCCESS_CODE ) {
					mPromise.resolve(requestCode + "");
				}else if(resultCode == EJUBAO_FAIL_CODE ){
					mPromise.resolve(requestCode + "");
				}else{
					mPromise.resolve(requestCode + "");
				}
				// Clearing the field settles the promise only once, and later results are ignored.
				mPromise=null;
			}
		}

	};

	@Override
	public String getName() {
		return "EjubaoH5";
	}

	@ReactMethod
	public void dataToJS(Callback successBack, Callback errorBack) {
		try {
			Activity activity = getCurrentActivity();
			// With no current activity, the call throws and its message goes to errorBack.
			String data = activity.getIntent().getStringExtra("data");
			if (TextUtils.isEmpty(data))
				data = "没有数据";
			successBack.invoke(data);
		} catch (Exception e) {
			errorBack.invoke(e.getMessage());
		}
	}

	@ReactMethod
	public String startActivityFromJS(String filePath, boolean viewFile, Promise promise) {
		try {
			// With no current activity nothing is launched and the promise is rejected.
			Activity currentActivity = getCurrentActivity();
			if (currentActivity != null) {
				this.mPromise = promise;
				Class<?> activityClass = Class.forName("com.app.module.ejubao.EjubaoH5Activity");
				Intent intent = new Intent(currentActivity, activityClass);
				intent.putExtra("url", filePath);
				intent.putExtra("view_file", viewFile);
				currentActivity.startActivityForResult(intent, EJUBAO_REQUEST_CODE);
			} else {
				promise.reject("E_INVALID_ACTIVITY", "Activity doesn't exist");
			}
			return "返回";
		} catch (Exception e) {
			throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
		}
	}

	@ReactMethod
	public void startActivityFromJSReadModel(String filePath, boolean isReadModel) {
		try {
			Activity currentActivity = getCurrentActivity();
			if (currentActivity != null) {
				Class<?> activityClass = Class.forName("com.app.module.ejubao.EjubaoH5Activity");
				Intent intent = new Intent(currentActivity, activityClass);
				intent.putExtra("url", filePath);
				intent.putExtra("isReadModel", isReadModel);
				// Plain startActivity sends no result back, so no promise is involved here.
				currentActivity.startActivity(intent);
			}
		} catch (Exception e) {
			throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
		}
	}

}
