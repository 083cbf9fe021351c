/*
 * Runs an APK download from start to finish. A local HTTP server serves 50000 bytes from a seeded
 * Random. installApkFromUrl starts DownloadAPKService, and the test drives the service's start
 * command itself. It then polls for the install activity and checks that it uses a content URI and
 * the package-archive type. It also checks that the saved file matches the served bytes and that
 * the service stopped itself.
 */
package com.ralrorix.common.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrorix.example.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadAPKServiceTest {
    @Test
    public void installApkFromUrl() throws Exception {
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the OS pick a free port, and the actual port is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
        Host host = new Host();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
        host.call("AppTool", "installApkFromUrl", "[\"" + url + "\",\"new.apk\",\"New app\"]");
        // Robolectric only records the started service intent, so the test builds the service from
        // it and runs create and startCommand itself.
        DownloadAPKService service = Robolectric.buildService(DownloadAPKService.class,
                shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1).get();
        // The third argument of installApkFromUrl is shown as a toast once the service starts.
        assertEquals("New app", ShadowToast.getTextOfLatestToast());
        Intent install = null;
        // The download runs off the main thread. The loop waits up to 250 × 20 ms = 5 s, idling
        // the main looper each time so posted work that starts the install can run.
        for (int i = 0; i < 250 && install == null; i++) {
            Thread.sleep(20);
            host.idle();
            install = shadowOf(host.app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The file is saved under the requested name in the app's external files directory.
        assertArrayEquals(apk, Files.readAllBytes(new File(host.app.getExternalFilesDir(null), "new.apk").toPath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
        server.stop(0);
    }
}
