/*
 * Holds the latest Wi-Fi and mobile connectivity flags in an enum singleton, along with listeners
 * that notifyNetworkChanged calls with the current flags. The setters only store the values and
 * notify nobody, so whoever updates the flags calls notifyNetworkChanged afterwards. Static
 * helpers read device and app identifiers and return null when the lookup throws.
 */
package com.ralrorix.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Current Wi-Fi / mobile connectivity (kept by NetworkConnectChangedReceiver), its listeners, and device ids.
 */
public enum NetworkStatusHolder {
    INSTANCE;

    public interface OnNetworkChangeListener {
        void onNetworkChanged(Context context, boolean wifiConnected, boolean mobileConnected);
    }

    public static final Wifi wifi = new Wifi();

    /**
     * Volatile so a flag set on one thread is seen by readers on other threads.
     */
    private volatile boolean wifiConnected;
    private volatile boolean mobileConnected;
    /**
     * Copy-on-write: a listener may add or remove listeners during notification, and the change
     * takes effect from the next notification.
     */
    private final List<OnNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void setWifiConnected(boolean connected) {
        wifiConnected = connected;
    }

    public void setMobileConnected(boolean connected) {
        mobileConnected = connected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    public void addListener(OnNetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread, in the order they were added.
     */
    public void notifyNetworkChanged(Context context) {
        for (OnNetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(context, wifiConnected, mobileConnected);
        }
    }

    public static String getImei(Context context) {
        try {
            // Any exception, e.g. a SecurityException without the phone-state permission, yields
            // null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static class Wifi {
        /**
         * Reads only the interface named wlan0 and returns null when it is absent or has no 6-byte
         * address.
         */
        public String getWifiMac() {
            return MacAddressUtil.getMacAddress("wlan0");
        }
    }
}
