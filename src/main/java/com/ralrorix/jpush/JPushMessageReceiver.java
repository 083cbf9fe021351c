/*
 * Receives push SDK broadcasts and dispatches them by intent action. Custom messages, received
 * notifications and opened notifications are passed to MobilePushModule.getInstance() together
 * with the title, the alert text and the JSON extras flattened into a string map. An opened
 * notification also launches an activity that carries the original extras. Custom messages pass
 * their message body instead of the alert text. Every other action is ignored, and any exception
 * thrown while handling is caught and printed.
 */
package com.ralrorix.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrorix.common.module.MobilePushModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushMessageReceiver";
    /**
     * Reads the JSON object stored under the extra key and copies each top-level key into the map.
     * optString turns non-string values into text, so a number 5 becomes "5" and a nested object
     * becomes its JSON text. A missing or empty extra gives an empty map, and so does malformed
     * JSON, because the parse fails before any key is copied. The result is never null.
     */
    private static Map<String, String> parseExtras(final Bundle bundle) {
        Map<String, String> map= new HashMap<String, String>();
        if(!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
            try {
                JSONObject obj = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = obj.optString(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
              e.printStackTrace();
            }
        }
        return map;
    }
    /**
     * Builds one line per bundle entry, each line beginning with "\n", so an empty bundle gives
     * "". The notification id is read as an int and the connection flag as a boolean. The JSON
     * extra expands to one line per inner key, shown as "[key - value]", and every other entry is
     * read as a string.
     */
    private static String describeBundle(final Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    // An empty extra adds no line at all, rather than a line with an empty value.
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }
            } else {
                try {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                } catch(ClassCastException e) {
                    e.toString();
                }
            }
        }
        return sb.toString();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // Title and alert are read once, before the action is checked, because several branches
        // share them. A null bundle throws here, and the outer catch prints it.
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = bundle.getString("cn.jpush.android.ALERT");
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {  // 接收Registration Id
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {  // 自定义消息
          onExtrasReceived(context, bundle);
          MobilePushModule.getInstance().onReceiveCustomMessage(bundle.getString("cn.jpush.android.MESSAGE"), parseExtras(bundle));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) { // 接收到的通知
          MobilePushModule.getInstance().onNotificationMessage(title, content, parseExtras(bundle));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) { // 用户点击通知消息
          // The module is notified before the activity starts, so it sees the open even if the
          // launch fails.
          MobilePushModule.getInstance().onNotificationMessageOpened(title, content, parseExtras(bundle));
          Intent i;
          // A target class set on JPushHelper takes priority; otherwise the component comes from
          // JPushHelper.getLaunchComponent.
          if (JPushHelper.targetActivityClass != null) {
            i = new Intent(context, JPushHelper.targetActivityClass);
          } else {
            i = new Intent();
            i.setComponent(JPushHelper.getLaunchComponent(context));
          }
          // All push extras are copied, and "hasPushMessage" is added so the launched activity can
          // tell it was opened from a notification.
          i.putExtras(bundle);
          i.putExtra("hasPushMessage", true);
          // NEW_TASK is required because a receiver's Context is not an activity. CLEAR_TOP
          // removes the activities above an existing instance of the target so that instance is
          // brought forward.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) { // 用户收到RICH PUSH CALLBACK
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) { // 接受到推送下来的连接状态改变通知
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void onExtrasReceived(Context context, Bundle bundle) {
    }
}
