// Stand-in for the Baidu push SDK's PushManager: startWork binds this device, keeping one channel id
// per install, and answers the app's PushMessageReceiver with a bind broadcast (onBind).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {

    private static final String PREFS = "baidu_pushservice_standin";

    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext();
        Intent bind = new Intent(PushConstants.ACTION_RECEIVE);
        bind.setPackage(app.getPackageName());
        bind.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        bind.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        if (TextUtils.isEmpty(apiKey)) {
            bind.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_NO_API_KEY);
        } else {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            bind.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
            bind.putExtra(PushConstants.EXTRA_APP_ID, kept(prefs, "app_id:" + apiKey));
            bind.putExtra(PushConstants.EXTRA_USER_ID, kept(prefs, "user_id:" + apiKey));
            bind.putExtra(PushConstants.EXTRA_CHANNEL_ID, kept(prefs, "channel_id"));
        }
        app.sendBroadcast(bind);
    }

    /** A numeric id made once and kept in the stand-in's preferences. */
    private static synchronized String kept(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
