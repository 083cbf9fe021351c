/*
 * Turns Wi-Fi and connectivity broadcasts into flags in NetworkStatusHolder.INSTANCE. Wi-Fi
 * broadcasts only set the Wi-Fi flag. A connectivity broadcast sets or clears both flags, and it
 * calls notifyNetworkChanged only when an active Wi-Fi or mobile connection is found. A single
 * intent has one action, so it goes down at most one of the two Wi-Fi branches and may also reach
 * the connectivity branch.
 */
package com.ralrorix.common.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.ralrorix.common.util.NetworkStatusHolder;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangedReceiver";

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        //wifi状况的监听
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // If the extra is missing, the default is 0, which equals WIFI_STATE_DISABLING and so
            // changes nothing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                // Only the disabled state has an effect; enabling or enabled does not mark Wi-Fi
                // as connected, because that waits for a network-state broadcast.
                case WifiManager.WIFI_STATE_DISABLED: //已经关闭，也就是没有连上无线网
                    NetworkStatusHolder.INSTANCE.setWifiConnected(false);
                    break;
                case WifiManager.WIFI_STATE_DISABLING: //正在关闭
                    break;
                case WifiManager.WIFI_STATE_ENABLED: //wifi可用
                    break;
                case WifiManager.WIFI_STATE_ENABLING:  //正在打开 wifi
                    break;
                default:
                    break;
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Without the NetworkInfo extra the broadcast is ignored; with it, only the CONNECTED
            // state sets the Wi-Fi flag true, and every other state clears it.
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            //获取联网状态的NetworkInfo 对象
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                //判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (isConnected) {
                    NetworkStatusHolder.INSTANCE.setWifiConnected(true);
                } else {
                    NetworkStatusHolder.INSTANCE.setWifiConnected(false);
                }
            }
        }
        // Set only when the connectivity broadcast finds a connected Wi-Fi or mobile network;
        // losing a connection updates the flags without sending a notification.
        boolean isNeedNotifyNetworkChange = false;
        //网络监听变化，获取目前网络的连接状况
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (null != info) {
                boolean isConnected = info.isConnected();
                if (isConnected) {
                    // A connected network of any other type changes no flag and sends no
                    // notification. Only the matching flag is set, so the other flag keeps its
                    // previous value.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        //wifi连接
                        isNeedNotifyNetworkChange = true;
                        NetworkStatusHolder.INSTANCE.setWifiConnected(true);
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //流量连接
                        isNeedNotifyNetworkChange = true;
                        NetworkStatusHolder.INSTANCE.setMobileConnected(true);
                    }
                } else {
                    // An active but disconnected network clears both flags.
                    NetworkStatusHolder.INSTANCE.setMobileConnected(false);
                    NetworkStatusHolder.INSTANCE.setWifiConnected(false);

                }
            } else {
                // No active network at all clears both flags as well.
                NetworkStatusHolder.INSTANCE.setMobileConnected(false);
                NetworkStatusHolder.INSTANCE.setWifiConnected(false);
            }
        }
        if (isNeedNotifyNetworkChange) {
            NetworkStatusHolder.INSTANCE.notifyNetworkChanged(context);
        }
    }
}
