/*
 * Checks through Robolectric that the EjubaoH5 module's JS-facing methods start EjubaoH5Activity
 * with the given page. The first test follows a result call from start to finish. The host
 * activity starts the H5 screen for a result, and the test builds that screen from the started
 * intent. It then presses back and hands the screen's result code and intent back to the host
 * activity so the pending call can settle. The second test uses the opener that starts no result
 * and reads the host activity's intent data through dataToJS.
 */
package com.app.module.ejubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EjubaoH5Test {
    /**
     * Asset page passed as the first JS argument. It is expected back both as the WebView's last
     * loaded URL and as the started intent's url extra.
     */
    private static final String URL = "file:///android_asset/h5/index.html";

    @Test
    public void startActivityFromJSOpensTheH5PageAndResolvesWhenItCloses() throws Exception {
        Host host = new Host();
        Host.Call call = host.call("EjubaoH5", "startActivityFromJS", "[\"" + URL + "\", false]");
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(EjubaoH5Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(EjubaoH5Module.EJUBAO_REQUEST_CODE, started.requestCode);
        // The call stays pending until the started activity's result is delivered back to the host
        // activity.
        assertFalse(call.settled);

        EjubaoH5Activity h5 = Robolectric.buildActivity(EjubaoH5Activity.class, started.intent).setup().get();
        // The WebView is taken as the first child of the content frame, so this depends on the
        // activity setting the WebView directly as its content view.
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        h5.onBackPressed();
        assertTrue(h5.isFinishing());
        // Robolectric does not route results between activities by itself, so receiveResult
        // delivers the H5 screen's result to the host activity. idle then lets queued work run
        // before the call's value is read.
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        host.idle();
        assertEquals("11177", call.value);
    }

    @Test
    public void readModelOpensTheH5PageAndDataToJSHandsTheIntentData() throws Exception {
        Host host = new Host();
        // This variant is started with plain startActivity rather than for a result, so it is read
        // with getNextStartedActivity.
        host.call("EjubaoH5", "startActivityFromJSReadModel", "[\"" + URL + "\", true]");
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(EjubaoH5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("url"));

        // With no data extra on the host activity's intent, dataToJS passes a fallback text as the
        // first argument of its first callback. After setIntent it passes the extra's JSON string
        // unchanged.
        assertEquals("没有数据", host.call("EjubaoH5", "dataToJS", "[]").callbacks.get(0)[0]);
        host.activity.setIntent(new Intent().putExtra("data", "{\"id\":7}"));
        assertEquals("{\"id\":7}", host.call("EjubaoH5", "dataToJS", "[]").callbacks.get(0)[0]);
    }
}
