/*
 * Tests the SensorsData module against Host.sa, a collector whose url() the SDK is pointed at. Its
 * await waits for a sent event by name and returns null if none arrives in time. setUp ends SDK
 * instances from earlier tests, builds a host with the network-state permission and a Wi-Fi
 * network, and inits the module. sent flushes the shared SDK instance and waits for the named
 * event. The tests cover tracking before and after init, super properties and login, timed events,
 * and auto-tracked clicks on the QR screen's toolbar.
 */
package com.ralrorix.sensorsdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralrorix.common.R;
import com.ralrorix.example.Host;
import com.ralrorix.qrcode.activity.QRCodeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SensorsDataTest {
    private Host host;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Each test's Application gets an SDK instance whose thread shares one task queue: end earlier ones.
        Field f = SensorsDataAPI.class.getSuperclass().getDeclaredField("sInstanceMap");
        f.setAccessible(true);
        Map<?, SensorsDataAPI> earlier = (Map<?, SensorsDataAPI>) f.get(null);
        for (SensorsDataAPI api : earlier.values()) {
            api.stopTrackThread();
            api.registerSuperProperties(new JSONObject()); // wakes the stopped thread
        }
        earlier.clear();
        // Gives the stopped threads time to wind down before the new host and instance start.
        Thread.sleep(100);
        host = new Host();
        // The SDK sends only with the network-state permission and a network (Wi-Fi here).
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Attaches Wi-Fi capabilities to the active network so the SDK sees a usable connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // Init with the collector's URL and true. Arguments are written with single quotes, which
        // js turns into double quotes.
        js(host, "init", "'" + Host.sa.url() + "', true");
    }

    private static void js(Host h, String method, String args) throws Exception {
        // Wraps the arguments in a JSON array after replacing every apostrophe with a double
        // quote, so an argument cannot hold a literal apostrophe.
        h.call("SensorsData", method, "[" + args.replace('\'', '"') + "]");
    }

    private JSONObject sent(String event) throws Exception {
        SensorsDataAPI.sharedInstance(host.app).flush();
        JSONObject e = Host.sa.await(event, 10000);
        assertNotNull(event, e);
        return e;
    }

    @Test
    public void trackSendsTypedPropertiesAfterInitOnly() throws Exception {
        Host fresh = new Host();
        // Tracked on a fresh host before init. The last assert checks that this event never
        // arrives.
        js(fresh, "track", "'EarlyBuy', {}");
        js(fresh, "init", "'" + Host.sa.url() + "', true");
        js(fresh, "track", "'BuyProduct', {'price': 3, 'name': 'pen', 'tags': ['a']}");
        JSONObject p = sent("BuyProduct").getJSONObject("properties");
        // Numbers stay numbers while the array arrives as its JSON text. download_source, mac and
        // imei are present even though the call did not pass them.
        assertEquals(3, p.get("price"));
        assertEquals("[\"a\"]", p.get("tags"));
        assertEquals("official", p.get("download_source"));
        assertTrue(p.has("mac") && p.has("imei"));
        // Timeout 0 checks only what has already arrived. It runs after the flush above has sent
        // BuyProduct.
        assertNull(Host.sa.await("EarlyBuy", 0));
    }

    @Test
    public void loginAndSuperPropertiesApplyToLaterEvents() throws Exception {
        js(host, "addCustomSuperProperties", "'shop', 's1'");
        js(host, "track", "'WithShop', {}");
        js(host, "removeCustomSuperProperties", "'shop'");
        js(host, "login", "'u1'");
        js(host, "track", "'AfterLogin', {}");
        // The super property applies to events tracked while it is registered, and removing it
        // keeps it off later ones. Login sets distinct_id on the event that follows.
        assertEquals("s1", sent("WithShop").getJSONObject("properties").get("shop"));
        JSONObject after = sent("AfterLogin");
        assertFalse(after.getJSONObject("properties").has("shop"));
        assertEquals("u1", after.get("distinct_id"));
        js(host, "logout", "");
    }

    @Test
    public void timerSendsDuration() throws Exception {
        js(host, "trackTimerBegin", "'Watch'");
        // The duration follows the clock idleFor advances, so the event reports about 1500 with 50
        // of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        js(host, "trackTimerEnd", "'Watch', {}");
        assertEquals(1500, sent("Watch").getJSONObject("properties").getDouble("event_duration"), 50);
    }

    @Test
    public void qrToolbarClickIsTrackedWhenClicksAreEnabled() throws Exception {
        clickQrToolbar(); // initSA's types (11: start, end, screen view) leave clicks out
        SensorsDataAPI sa = SensorsDataAPI.sharedInstance(host.app);
        // Click tracking is on only around the second click and is turned off again right after
        // it.
        sa.enableAutoTrack(Collections.singletonList(SensorsDataAPI.AutoTrackEventType.APP_CLICK));
        clickQrToolbar();
        sa.disableAutoTrack(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        assertEquals(QRCodeActivity.class.getName(), sent("$AppClick").getJSONObject("properties").get("$screen_name"));
        // Exactly one distinct _track_id among $AppClick events shows that the first click, made
        // with clicks off, sent nothing.
        assertEquals(1, Host.sa.events().stream().filter(e -> "$AppClick".equals(e.optString("event")))
                .map(e -> e.opt("_track_id")).distinct().count());
    }

    private void clickQrToolbar() {
        // Built with no intent, since only the toolbar is needed.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ViewGroup toolbar = qr.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicking the toolbar's navigation button must finish the screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // navigation
        }
        assertTrue(qr.isFinishing());
    }
}
