/*
 * Tests AppTool's constants, installed-app check, uptime and background timing, and version
 * comparison, plus AppSafe's screenshot flag. Each test uses a fresh Host built in setUp.
 */
package com.ralrorix.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.WindowManager;

import com.ralrorix.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppToolTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @Test
    public void constantsNameTheApps() {
        // getConstants is read from the module instance directly rather than through a JS call.
        Map<String, Object> constants = ((AppToolModule) host.modules.get("AppTool")).getConstants();
        assertEquals("WeChat", constants.get("Wechat"));
        assertEquals("SinaWeibo", constants.get("SinaWeibo"));
        // The map holds exactly four entries, so adding or removing a constant breaks this test.
        assertEquals(4, constants.size());
    }

    @Test
    public void checkInstallApp() throws Exception {
        assertEquals(false, host.call("AppTool", "checkInstallApp", "[\"QQ\"]").value);
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.tencent.qqlite";
        // Only the lite package is installed, so the QQ check accepts that package name as well.
        shadowOf(host.app.getPackageManager()).installPackage(lite);
        assertEquals(true, host.call("AppTool", "checkInstallApp", "[\"QQ\"]").value);
        // An unknown app name resolves false rather than rejecting.
        assertEquals(false, host.call("AppTool", "checkInstallApp", "[\"Unknown\"]").value);
    }

    @Test
    public void uptimeAndBackgroundTime() throws Exception {
        Host.Call uptime = host.call("AppTool", "getSystemUptime", "[]");
        assertNull(uptime.callbacks.get(0)[0]);
        // getSystemUptime answers through a callback with null first and the elapsed-realtime
        // string second. Robolectric's clock does not move during the call, so the two values
        // match exactly.
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), uptime.callbacks.get(0)[1]);

        host.call("AppTool", "beginBackgroundTime", "[]");
        // idleFor advances the main looper's fake clock by 1500 ms, which is exactly the span
        // getBackgroundTime then reports.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("1500", host.call("AppTool", "getBackgroundTime", "[]").value);
        // A second read without a new begin still settles, but with a null value.
        Host.Call again = host.call("AppTool", "getBackgroundTime", "[]");
        assertTrue(again.settled);
        assertNull(again.value);
    }

    @Test
    public void checkVersion() throws Exception {
        // The result is 1 when the second version is newer, -1 when the first is, and 0 when they
        // are equal. Parts compare as numbers, so 1.10.0 beats 1.2.0, and 1.2.1 counts as newer
        // than 1.2.
        assertEquals(1, host.call("AppTool", "checkVersion", "[\"1.2.0\",\"1.10.0\"]").value);
        assertEquals(-1, host.call("AppTool", "checkVersion", "[\"2.0-1\",\"2.0.0\"]").value);
        assertEquals(0, host.call("AppTool", "checkVersion", "[\"3.1\",\"3.1\"]").value);
        assertEquals(1, host.call("AppTool", "checkVersion", "[\"1.2\",\"1.2.1\"]").value);
        assertEquals(-1, host.call("AppTool", "checkVersion", "[\"1.2.1\",\"1.2\"]").value);
    }

    @Test
    public void screenshotsAreBlockedAndAllowed() throws Exception {
        // disableScreenshots sets FLAG_SECURE on the host activity's window. enableScreenshots
        // resolves "success" and clears the flag.
        host.call("AppSafe", "disableScreenshots", "[]");
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("success", host.call("AppSafe", "enableScreenshots", "[]").value);
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
