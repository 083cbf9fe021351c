/*
 * Tests requestPermission's answers for granted, denied, never-ask-again, a listed brand and a
 * missing activity. The answer helper first stages the rationale flag and starts a camera request.
 * It then plays the system's reply into the host activity's onRequestPermissionsResult, which is
 * where the call settles.
 */
package com.ralrorix.common.module;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.ralrorix.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * On a refusal, the rationale flag decides the answer: true gives "denied" and false gives
     * "never_ask_again".
     */
    private Object answer(boolean rationale, int result) throws Exception {
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationale);
        Host.Call call = host.call("PermissionsManager", "requestPermission", "[\"" + CAMERA + "\"]");
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);
        // The request code and permission names are echoed back as they came, so the module
        // matches the reply to its own request.
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return call.value;
    }

    @Test
    public void grantedDeniedAndNeverAskAgain() throws Exception {
        assertEquals("granted", answer(false, PackageManager.PERMISSION_GRANTED));
        assertEquals("denied", answer(true, PackageManager.PERMISSION_DENIED));
        assertEquals("never_ask_again", answer(false, PackageManager.PERMISSION_DENIED));
        shadowOf(host.app).grantPermissions(CAMERA);
        // Once the permission is held, the call resolves "granted" at once, with no request round
        // trip.
        assertEquals("granted", host.call("PermissionsManager", "requestPermission", "[\"" + CAMERA + "\"]").value);
    }

    @Test
    public void listedBrandProbesTheDevice() throws Exception {
        // With the brand set to Xiaomi, the camera request resolves "granted" at once, while fine
        // location rejects with "request permission failed".
        ShadowBuild.setBrand("Xiaomi");
        assertEquals("granted", host.call("PermissionsManager", "requestPermission", "[\"" + CAMERA + "\"]").value);
        Host.Call other = host.call("PermissionsManager", "requestPermission", "[\"" + ACCESS_FINE_LOCATION + "\"]");
        assertEquals("request permission failed", other.code);
    }

    @Test
    public void noActivityRejects() throws Exception {
        // onHostResume(null) leaves the React context with no current activity, so the request
        // rejects with E_INVALID_ACTIVITY.
        host.ctx.onHostResume(null);
        assertEquals("E_INVALID_ACTIVITY",
                host.call("PermissionsManager", "requestPermission", "[\"" + CAMERA + "\"]").code);
    }
}
