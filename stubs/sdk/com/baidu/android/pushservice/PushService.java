// Stand-in for the Baidu push SDK's PushService: the push channel's service, which the app starts with a
// plain intent. No push comes through it (startWork answers the app's receiver directly), so it does nothing.
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
