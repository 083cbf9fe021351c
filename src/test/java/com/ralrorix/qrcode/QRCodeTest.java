/*
 * Tests the QR scan screen started by QRCode.startQRCode. open builds the host, sets whether the
 * device has a flash and starts the scan for a result. It then builds QRCodeActivity from the
 * started intent, checks the toolbar title and flash button, and fixes the preview size at 200×200
 * so test frames have a known layout. Frames are fed through the camera's preview callback.
 * forwardResult then hands the screen's result back to the host activity so the pending call
 * settles.
 */
package com.ralrorix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralrorix.common.R;
import com.ralrorix.example.Host;
import com.ralrorix.qrcode.activity.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    private static final int SIZE = 200;
    private Host host;
    private Host.Call call;
    private ShadowActivity.IntentForResult started;
    private QRCodeActivity screen;

    private Camera open(boolean flash) throws Exception {
        host = new Host();
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        call = host.call("QRCode", "startQRCode", "[\"Scan\"]");
        started = shadowOf(host.activity).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(QRCodeActivity.class, started.intent).setup().get();
        assertEquals("Scan", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(flash ? View.VISIBLE : View.GONE, screen.findViewById(R.id.mBtnFlashLight).getVisibility());
        // The camera is read by reflection from the scanner view's private field "camera".
        Camera camera = ReflectionHelpers.getField(screen.findViewById(R.id.mZXingView), "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return camera;
    }

    private void forwardResult() {
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        host.idle();
    }

    @Test
    public void darkFrameLightsFlashAndScannedCodeResolves() throws Exception {
        Camera camera = open(true);
        // SIZE*SIZE*3/2 is the size of a 4:2:0 preview frame: 40000 luminance bytes followed by
        // 20000 chroma bytes. All zeros makes it a black frame.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        // The black frame switches the flash to torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        BitMatrix bits = new QRCodeWriter().encode("ralrorix:scan/42", BarcodeFormat.QR_CODE, SIZE, SIZE);
        // The whole frame is filled first, then the luminance plane is overwritten with the code:
        // 0 for set modules and 255 elsewhere.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            // Row-major indexing, so pixel (x, y) sits at y*SIZE+x in the luminance plane.
            for (int x = 0; x < SIZE; x++) frame[y * SIZE + x] = (byte) (bits.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded frame sets RESULT_OK on the screen before anything is forwarded.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        forwardResult();
        assertEquals("ralrorix:scan/42", call.value);
    }

    @Test
    public void backRejectsAndNoFlashButtonWithoutFlash() throws Exception {
        open(false);
        screen.onBackPressed();
        forwardResult();
        // Backing out without a scan leaves no OK result, so the call rejects. The hidden flash
        // button without FEATURE_CAMERA_FLASH was already checked in open.
        assertEquals("0", call.code);
    }
}
