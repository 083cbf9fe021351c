/*
 * Checks the AppSafe module's signature check, root check and process exit through a Robolectric
 * host. The two checks resolve with a map, and the check helper reads its "check" entry.
 */
package com.ralrorix.common.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.security.MessageDigest;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSafeTest {
    private static Object check(Host host, String method, String args) throws Exception {
        return ((Map<?, ?>) host.call("AppSafe", method, args).value).get("check");
    }

    @Test
    public void checkAppSHA() throws Exception {
        Host host = new Host();
        // A short fixed byte array is installed as the app's only signing certificate.
        Signature cert = new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x07});
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName())
                .signatures = new Signature[]{cert};
        // Builds the expected fingerprint as lowercase hex pairs joined by colons. Each pair is
        // written with a leading ':', and substring(1) drops the first one, so bytes 0x0a and 0xff
        // give "0a:ff".
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert.toByteArray())) {
            sha.append(String.format(":%02x", b));
        }
        assertEquals(true, check(host, "checkAppSHA", "[\"" + sha.substring(1) + "\"]"));
        // A fingerprint of the same shape but different digits must report false.
        assertEquals(false, check(host, "checkAppSHA", "[\"" + sha.substring(1).replace('0', '1') + "\"]"));
    }

    @Test
    public void checkSystemRoot() throws Exception {
        Host host = new Host();
        // ShadowBuild.setTags changes the Build.TAGS value the module reads, and the two calls
        // show the result follows that value.
        ShadowBuild.setTags("release-keys");
        assertEquals(false, check(host, "checkSystemRoot", "[]"));
        ShadowBuild.setTags("test-keys");
        assertEquals(true, check(host, "checkSystemRoot", "[]"));
    }

    @Test
    public void exitAppKillsTheProcess() throws Exception {
        new Host().call("AppSafe", "exitApp", "[]");
        // ShadowProcess records the kill instead of ending the test JVM, so the test can assert on
        // it.
        assertEquals(true, ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
