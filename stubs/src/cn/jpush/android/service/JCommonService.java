// Stand-in for the push SDK's common service (cn.jpush is served by no registry): a plain Android service
// that YxJPushService extends; the push connection it would hold is not rebuilt.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
