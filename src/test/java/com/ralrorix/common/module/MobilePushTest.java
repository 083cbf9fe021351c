/*
 * Tests MobilePush's registration ID, alias and account calls, and its handling of push
 * broadcasts. The account is checked through JPush tags: setAccount adds it as a tag and
 * unsetAccount removes it. The second test sends received, custom-message and opened broadcasts
 * and checks the JS event each one produces. It also checks that the opened broadcast starts the
 * app's activity with the push extras, and that onReactLoaded replays the opened event only once.
 */
package com.ralrorix.common.module;

import static cn.jpush.android.api.JPushInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MobilePushTest {
    @Test
    public void registrationAliasAndAccount() throws Exception {
        Host host = new Host();
        Object id = host.call("MobilePush", "getRegistrationID", "[]").value;
        // The registration ID is non-empty and stays the same between two calls.
        assertFalse(((String) id).isEmpty());
        assertEquals(id, host.call("MobilePush", "getRegistrationID", "[]").value);
        host.call("MobilePush", "setAlias", "[\"u1\"]");
        host.call("MobilePush", "setAccount", "[\"acc\"]");
        assertEquals("u1", getAlias(host.app));
        assertEquals(Set.of("acc"), getTags(host.app));
        host.call("MobilePush", "unsetAlias", "[\"u1\"]");
        host.call("MobilePush", "unsetAccount", "[\"acc\"]");
        assertNull(getAlias(host.app));
        assertTrue(getTags(host.app).isEmpty());
    }

    @Test
    public void broadcastsReachJsAndOpenTheApp() throws Exception {
        Host host = new Host();
        String[] actions = {"NOTIFICATION_RECEIVED", "MESSAGE_RECEIVED", "NOTIFICATION_OPENED"};
        String[] events = {"onNotification", "onReceiveCustomMessage", "onNotificationOpened"};
        for (int i = 0; i < 3; i++) {
            // Each broadcast uses an action under cn.jpush.android.intent and the same extras,
            // except that the custom message carries its text under MESSAGE instead of ALERT.
            host.app.sendBroadcast(new Intent("cn.jpush.android.intent." + actions[i])
                    .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "T")
                    .putExtra(i == 1 ? "cn.jpush.android.MESSAGE" : "cn.jpush.android.ALERT", "hi")
                    .putExtra("cn.jpush.android.EXTRA", "{\"page\":\"news\",\"n\":5}"));
            host.idle();
            Map<?, ?> data = (Map<?, ?>) host.events.get(i).data;
            assertEquals(events[i], host.events.get(i).name);
            // A custom message event carries no title.
            assertEquals(i == 1 ? null : "T", data.get("title"));
            assertEquals("hi", data.get("content"));
            // The EXTRA JSON becomes a map of strings, so the number 5 arrives as "5".
            assertEquals(Map.of("page", "news", "n", "5"), data.get("extra"));
        }
        // Opening a notification starts, from the application context, an activity whose component
        // is the host activity's.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(host.activity.getComponentName(), started.getComponent());
        assertTrue(started.getBooleanExtra("hasPushMessage", false));
        assertEquals("hi", started.getStringExtra("cn.jpush.android.ALERT"));

        // Two onReactLoaded calls add only one event, a copy of the opened event, so the pending
        // open is replayed once rather than once per call.
        host.call("MobilePush", "onReactLoaded", "[]");
        host.call("MobilePush", "onReactLoaded", "[]");
        assertEquals(4, host.events.size());
        assertEquals(host.events.get(2).toString(), host.events.get(3).toString());
    }
}
