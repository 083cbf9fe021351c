package com.ralrorix.common.util;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The device's hardware MAC address, read from its network interfaces.
 */
public class MacAddressUtil {
    public static String getMacAddress() {
        return getMacAddress(null);
    }

    /** MAC of the named interface, or of the first non-loopback one when name is null; null when none. */
    static String getMacAddress(String name) {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) {
                return null;
            }
            for (NetworkInterface ni : Collections.list(all)) {
                if (name != null ? !name.equalsIgnoreCase(ni.getName()) : ni.isLoopback()) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length != 6) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
