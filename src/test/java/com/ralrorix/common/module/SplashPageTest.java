/*
 * Checks that SplashPage.show puts up a dialog and that hide dismisses it. The dialog is read as
 * the latest one Robolectric recorded.
 */
package com.ralrorix.common.module;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashPageTest {
    @Test
    public void showAndHide() throws Exception {
        Host host = new Host();
        host.call("SplashPage", "show", "[]");
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        host.call("SplashPage", "hide", "[]");
        assertFalse(splash.isShowing());
    }
}
