/*
 * Tests that the connectivity receiver updates the shared NetworkStatusHolder singleton and
 * notifies its listeners. send installs a Wi-Fi network in the given state as the active network,
 * broadcasts CONNECTIVITY_ACTION and idles. The test brings Wi-Fi up, then sets the mobile flag
 * directly and sends a disconnect. It expects both flags cleared and exactly one listener call.
 */
package com.ralrorix.common.receiver;

import static android.net.ConnectivityManager.*;
import static com.ralrorix.common.util.NetworkStatusHolder.INSTANCE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.ralrorix.common.util.NetworkStatusHolder;
import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {
    private static void send(Host host, DetailedState detail, State state) {
        shadowOf(host.app.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, TYPE_WIFI, 0, true, state));
        host.app.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        host.idle();
    }

    @Test
    public void wifiUpNotifiesAndLossClears() throws Exception {
        Host host = new Host();
        List<Boolean> seen = new ArrayList<>();
        NetworkStatusHolder.OnNetworkChangeListener listener = (c, wifi, mobile) -> seen.add(wifi);
        // INSTANCE is a static singleton that outlives this test, which is why the listener is
        // removed again before the asserts.
        INSTANCE.addListener(listener);
        send(host, DetailedState.CONNECTED, State.CONNECTED);
        assertTrue(INSTANCE.isWifiConnected());
        // Set by hand so the disconnect is shown to clear the mobile flag as well as the Wi-Fi
        // one.
        INSTANCE.setMobileConnected(true);
        send(host, DetailedState.DISCONNECTED, State.DISCONNECTED);
        INSTANCE.removeListener(listener);
        assertFalse(INSTANCE.isWifiConnected() || INSTANCE.isMobileConnected());
        // Only the connect reached the listener, with wifi true. The disconnect cleared the flags
        // without calling it.
        assertEquals(List.of(true), seen);
    }
}
