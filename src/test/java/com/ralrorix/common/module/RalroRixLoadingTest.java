/*
 * Checks that RalroRixLoading.show opens a dialog whose view tree holds exactly one view showing
 * the label, and that hide dismisses that same dialog.
 */
package com.ralrorix.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RalroRixLoadingTest {
    @Test
    public void showsAndHidesLabelledDialog() throws Exception {
        Host host = new Host();
        host.call("RalroRixLoading", "show", "[\"Loading\", true]");
        // getLatestDialog returns the last dialog shown in this run, so the test reaches the
        // loading dialog without a handle from the module.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Loading", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        host.call("RalroRixLoading", "hide", "[]");
        assertFalse(dialog.isShowing());
    }
}
