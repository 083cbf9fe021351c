/*
 * Gives JavaScript show and hide calls for a spinning progress overlay. A call to show while the
 * overlay is visible does nothing; otherwise a new one is built with the given label and cancel
 * setting, half-dimmed background, and replaces the stored reference.
 */
package com.ralrorix.common.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Single loading indicator exposed to JavaScript as "RalroRixLoading"; at most one HUD is kept and
 * shown at a time.
 */
public class RalroRixLoadingModule extends ReactContextBaseJavaModule {
    public static final String TAG = "RalroRixLoadingModule";
    /**
     * The HUD most recently created; it keeps pointing to a dismissed HUD until the next show
     * replaces it.
     */
    private KProgressHUD mKProgressHUD;

    public RalroRixLoadingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RalroRixLoading";
    }

    @ReactMethod
    public void show(String label, boolean cancellable) {
        try {
            if (mKProgressHUD != null && mKProgressHUD.isShowing()) {
                return;
            }
            // Uses the application context when no activity is attached; any failure is only
            // logged, so JavaScript gets no error.
            mKProgressHUD = KProgressHUD.create(getCurrentActivity() != null ? getCurrentActivity() : getReactApplicationContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(label)
                    .setCancellable(cancellable)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void hide() {
        // Does nothing when no HUD exists or the current one is already gone.
        if (mKProgressHUD != null && mKProgressHUD.isShowing()) {
            mKProgressHUD.dismiss();
        }
    }
}
