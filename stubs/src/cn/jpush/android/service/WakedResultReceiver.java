// Stand-in for the push SDK's wake-up result receiver (cn.jpush is served by no registry): a plain
// BroadcastReceiver that MyWakedResultReceiver extends.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
