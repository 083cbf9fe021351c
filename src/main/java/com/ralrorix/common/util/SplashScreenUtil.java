/*
 * Shows and hides one full-screen splash dialog over an activity. Both methods post their work to
 * the activity's UI thread and share the static dialog field, so a show followed by a hide on the
 * same activity runs in that order. A null activity does nothing.
 */
package com.ralrorix.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.ralrorix.common.R;

/**
 * The splash screen: a full-screen dialog over the activity, shown and dismissed on its UI thread.
 */
public class SplashScreenUtil {
    private static Dialog splashDialog;

    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // A second show dismisses the previous dialog first, so at most one is on screen.
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
            splashDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            splashDialog.setContentView(R.layout.splash_screen);
            // Not cancelable: back does not close it, only hide does.
            splashDialog.setCancelable(false);
            splashDialog.show();
        });
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
            // Cleared even when not showing, so the dialog and its activity are no longer held.
            splashDialog = null;
        });
    }
}
