package com.ralrorix.sensorsdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SensorsDataTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.call("SensorsData", "init", "[\"" + Host.sa.url() + "\", true]");
    }

    private JSONObject sent(String event) {
        SensorsDataAPI.sharedInstance().flush();
        JSONObject e = Host.sa.await(event, 10000);
        assertNotNull(event, e);
        return e;
    }

    @Test
    public void trackSendsTypedPropertiesWithSuperPropertiesOnlyAfterInit() throws Exception {
        Host fresh = new Host();
        fresh.call("SensorsData", "track", "[\"EarlyBuy\", {}]");
        fresh.call("SensorsData", "init", "[\"" + Host.sa.url() + "\", true]");
        fresh.call("SensorsData", "track", "[\"BuyProduct\", {\"price\": 3, \"name\": \"pen\", \"tags\": [\"a\"]}]");
        JSONObject p = sent("BuyProduct").getJSONObject("properties");
        assertEquals(3, p.get("price"));
        assertEquals("pen", p.get("name"));
        assertEquals("[\"a\"]", p.get("tags"));
        assertEquals("official", p.get("download_source"));
        assertTrue(p.has("mac") && p.has("imei"));
        assertNull(Host.sa.await("EarlyBuy", 0));
    }

    @Test
    public void loginAndSuperPropertiesApplyToLaterEvents() throws Exception {
        host.call("SensorsData", "addCustomSuperProperties", "[\"shop\", \"s1\"]");
        host.call("SensorsData", "track", "[\"WithShop\", {}]");
        host.call("SensorsData", "removeCustomSuperProperties", "[\"shop\"]");
        host.call("SensorsData", "login", "[\"u1\"]");
        host.call("SensorsData", "track", "[\"AfterLogin\", {}]");
        assertEquals("s1", sent("WithShop").getJSONObject("properties").get("shop"));
        JSONObject after = sent("AfterLogin");
        assertFalse(after.getJSONObject("properties").has("shop"));
        assertEquals("u1", after.get("distinct_id"));
        host.call("SensorsData", "logout", "[]");
    }

    @Test
    public void timerSendsDuration() throws Exception {
        host.call("SensorsData", "trackTimerBegin", "[\"Watch\"]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        host.call("SensorsData", "trackTimerEnd", "[\"Watch\", {\"video\": \"v\"}]");
        JSONObject p = sent("Watch").getJSONObject("properties");
        assertEquals(1.5, p.getDouble("event_duration"), 0.1);
        assertEquals("v", p.get("video"));
    }

    @Test
    public void qrToolbarClickIsTrackedWhenClicksAreAutoTracked() throws Exception {
        clickQrToolbar();
        SensorsDataAPI.sharedInstance().enableAutoTrack(Collections.singletonList(SensorsDataAPI.AutoTrackEventType.APP_CLICK));
        clickQrToolbar();
        sent("$AppClick");
        assertEquals(1, Host.sa.events().stream().filter(e -> "$AppClick".equals(e.optString("event"))).count());
    }

    private void clickQrToolbar() {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ViewGroup toolbar = qr.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) child.performClick();
        }
        assertTrue(qr.isFinishing());
    }
}
