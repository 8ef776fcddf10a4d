// Stand-in for the Baidu push SDK's PushService: the push channel's service. A push reaches it as a
// start intent with the PushConstants action and extras of a push broadcast; it hands the push on
// to the app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null && intent.getAction().startsWith("com.baidu.android.pushservice.action.")) {
            Intent push = new Intent(intent);
            push.setComponent(null);
            push.setPackage(getPackageName());
            sendBroadcast(push);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
