package com.ralrito.HXBTeacherEducation.util.update;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {
    
    /**
     * 以弹出Dialog方式告知新版本
     * @param context   Activity context
     */
    public static void checkForDialog(Context context) {
        // A null context is only logged; no check task is started.
        if(null != context) {
            new CheckUpdateTask(context, CheckUpdateTask.TYPE_DIALOG
                ,true).execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }
    
    /**
     * 以通知栏方式告知新版本
     * @param context   Activity Context
     */
    public static void checkForNotification(Context context) {
        // Same null rule as the dialog variant, but with the notification type and false.
        if(null != context) {
            new CheckUpdateTask(context, CheckUpdateTask.TYPE_NOTIFICATION
                ,false).execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }
}
