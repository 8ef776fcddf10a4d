/*
 * Runs as an AsyncTask: onPreExecute can show a progress dialog, doInBackground posts the stored
 * login token to the update endpoint, and onPostExecute closes the dialog and passes the reply's
 * remarks and download URL on. A null reply, a reply that fails checkSuccess or one without a bean
 * ends the task with nothing shown. The notification path wraps DownloadService, with the URL as
 * its "url" extra, in the tap intent.
 */
package com.ralrito.HXBTeacherEducation.util.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.CheckUpdateReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

/**
 * Asks the server whether a newer version of the app exists (/mobile/appVersion/updateVersion.do,
 * answered with success only then) and offers it: type 1 in the update dialog, type 2 as a
 * notification whose tap starts the download.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, CheckUpdateReply> {

    /**
     * Any type other than TYPE_NOTIFICATION takes the dialog branch in onPostExecute.
     */
    static final int TYPE_DIALOG = 1;
    static final int TYPE_NOTIFICATION = 2;
    private static final String CHANNEL = "update";

    private final Context mContext;
    private final int mType;
    private final boolean mShowProgressDialog;
    /**
     * Created only when mShowProgressDialog is set, so it stays null otherwise, which the null
     * check in onPostExecute relies on.
     */
    private ProgressDialog dialog;

    CheckUpdateTask(Context context, int type, boolean showProgressDialog) {
        this.mContext = context;
        this.mType = type;
        this.mShowProgressDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgressDialog) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(mContext.getString(R.string.util_update_checking));
            dialog.show();
        }
    }

    @Override
    protected CheckUpdateReply doInBackground(Void... args) {
        // The token is "" when nobody has logged in.
        LoginRequest request = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(mContext));
        return HttpClientUtil.getReplyFromService(request, CheckUpdateReply.class,
                "/mobile/appVersion/updateVersion.do", mContext);
    }

    @Override
    protected void onPostExecute(CheckUpdateReply reply) {
        // The dialog is closed before the reply is checked, so it also closes when the check fails
        // or returns nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (reply == null || !reply.checkSuccess() || reply.bean == null) {
            return;
        }
        if (mType == TYPE_NOTIFICATION) {
            showNotification(reply.bean.remarks, reply.bean.fileHttpUrl);
        } else {
            UpdateDialog.getInstance().show(mContext, reply.bean.remarks, reply.bean.fileHttpUrl, reply.bean.version);
        }
    }

    private void showNotification(String content, String downloadUrl) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel is required from API 26; creating one with an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    mContext.getString(R.string.android_auto_update_dialog_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("url", downloadUrl);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later check reuses the same PendingIntent
        // with the new URL extra, while FLAG_IMMUTABLE is set from API 23.
        PendingIntent pending = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(mContext.getString(R.string.android_auto_update_dialog_title))
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The id is fixed at CHANNEL.hashCode(), so a newer update notice replaces the old one
        // instead of stacking.
        manager.notify(CHANNEL.hashCode(), builder.build());
    }
}
