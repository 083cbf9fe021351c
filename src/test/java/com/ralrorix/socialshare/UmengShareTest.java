/*
 * Drives the UmengShare plugin through Host: js() calls a plugin method with a JSON argument
 * array, and the returned Host.Call is later read through value, code and settled. setUp makes
 * WeChat and QQ look installed in Robolectric's package manager, then runs configWeixin and init,
 * so every test starts from an initialised plugin. Share tests tap an item on the latest alert
 * dialog (the share board) with pick(), then use answer() to feed a result back for the activity
 * the plugin started for a result. Sign-in tests skip the board and answer the started app
 * directly.
 */
package com.ralrorix.socialshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ralrorix.example.Host;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UmengShareTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // Only these two packages are installed, so any platform that needs another app sees none.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(host.app.getPackageManager()).installPackage(info);
        }
        js("configWeixin", "'wx-id', 'wx-secret'");
        js("init", "'umeng-key'");
    }

    private Host.Call js(String method, String args) throws Exception {
        // Arguments are written with single quotes and turned into JSON, so js("init",
        // "'umeng-key'") sends ["umeng-key"]; a string that itself holds an apostrophe cannot be
        // passed this way.
        return host.call("UmengShare", method, "[" + args.replace('\'', '"') + "]");
    }

    /** Picks a share board item; returns the request to the platform's app, if any. */
    private Intent pick(int item) {
        // The item index is a position on the share board; the tests use 0 for WeChat, 2 for Sina
        // and 3 for copy.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs the work queued by the click, so any activity it starts is recorded before
        // started() looks.
        host.idle();
        return started();
    }

    private Intent started() {
        // Peek rather than take, so answer() can still find the same request afterwards.
        ShadowActivity.IntentForResult r = shadowOf(host.activity).peekNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    private void answer(int resultCode, Intent data) {
        shadowOf(host.activity).receiveResult(started(), resultCode, data);
        // Removes the answered request; without this the second shareLink in a test would peek,
        // and answer, the first one again.
        shadowOf(host.activity).getNextStartedActivityForResult();
    }

    @Test
    public void initRunsUmConfigure() {
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("umeng-key", UMConfigure.sAppkey);
    }

    @Test
    public void shareLinkStartsWeChatAndSettlesOnItsResult() throws Exception {
        Host.Call ok = js("shareLink", "'T', 'D', null, 'https://e.x/l'");
        Intent wechat = pick(0);
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals("https://e.x/l", wechat.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("T", wechat.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("D", wechat.getStringExtra("description"));
        answer(Activity.RESULT_OK, null);
        assertEquals("Wechat", ok.value);
        Host.Call cancel = js("shareLink", "'T', 'D', null, 'https://e.x/l'");
        pick(0);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled share settles as an error with code "-1" instead of a value.
        assertEquals("-1", cancel.code);
    }

    @Test
    public void shareChannelResolvesCopyButtonAndPlatform() throws Exception {
        String args = "'T', 'D', null, {'WEIXIN': 'https://e.x/w', 'SINA': 'https://e.x/s'}";
        Host.Call copy = js("shareChannel", args);
        // Copy opens no app, so nothing is started, and the call still resolves with "COPY".
        assertNull(pick(3));
        assertEquals("COPY", copy.value);
        Host.Call sina = js("shareChannel", args);
        pick(2);
        assertEquals("Sina", sina.value);
    }

    @Test
    public void qqSignInResolvesWhatTheQqAppReturned() throws Exception {
        Host.Call ok = js("thirdPartyAuthorization", "'QQ'");
        // Sign-in starts the QQ app straight away, with no share board.
        assertEquals("com.tencent.mobileqq", started().getPackage());
        answer(Activity.RESULT_OK, new Intent().putExtra("uid", "42"));
        Map<?, ?> user = (Map<?, ?>) ok.value;
        assertEquals("QQ", user.get("platform"));
        assertEquals("42", user.get("uid"));
        Host.Call cancel = js("thirdPartyAuthorization", "'QQ'");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("-1", cancel.code);
        assertEquals("-1", js("thirdPartyAuthorization", "'Sina'").code); // Weibo not installed
        // An unsupported platform neither resolves nor fails, and it starts nothing.
        assertFalse(js("thirdPartyAuthorization", "'Facebook'").settled);
        assertNull(started());
    }
}
