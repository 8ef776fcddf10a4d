/*
 * Shows a new-version prompt, and on confirmation starts DownloadService with the download URL. On
 * Wi-Fi it also opens a progress dialog that callers drive through setProgress. One shared
 * instance comes from getInstance, and the progress dialog's views live in fields. showDownDetails
 * must run before showdialog or setProgress, because it creates the dialog, progress bar and label
 * those methods use.
 */
package com.ralrito.HXBTeacherEducation.util.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.youku.player.YoukuPlayerConfiguration;

public class UpdateDialog {
    private Intent intent;
    private ProgressBar progressBar;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView tv_progress;
    private View view;
    /**
     * Built when the class initializes, so the constructor runs then and
     * YoukuPlayerConfiguration.context must already be set.
     */
    private static final UpdateDialog dialod = new UpdateDialog();

    public static UpdateDialog getInstance() {
        return dialod;
    }

    public UpdateDialog() {
        // One Intent is reused for every download; each confirmation overwrites its "url" extra
        // before starting the service.
        intent = new Intent(YoukuPlayerConfiguration.context.getApplicationContext(), DownloadService.class);
    }

    /**
     * Returns silently unless the context is an Activity that is not finishing, which also makes
     * the later cast to Activity in showDownDetails hold.
     */
    public void show(final Context context, final String content, final String downloadUrl, final String version) {
        if (!isContextValid(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.android_auto_update_dialog_title);
        builder.setMessage(content)
                .setPositiveButton(R.string.android_auto_update_dialog_btn_download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Three outcomes: no network shows a toast, Wi-Fi downloads at once with a
                        // progress dialog, and any other connection asks for confirmation first.
                        if (UniversalUtil.getInstance().isNetworkConnected(context)) {
                            if (UniversalUtil.getInstance().isWifi(context)) {
                                intent.putExtra("url", downloadUrl);
                                context.startService(intent);
                                showDownDetails((Activity) context, content);
                                showdialog();
                            } else {
                                // Confirming here starts the service but builds and shows no
                                // progress dialog.
                                AlertDialog.Builder bulder = new AlertDialog.Builder(context);
                                bulder.setTitle("注意");
                                bulder.setMessage("您正在非WIFI状态下进行下载操作,继续下载可能会因为流量产生资费。");
                                bulder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        intent.putExtra("url", downloadUrl);
                                        context.startService(intent);
                                    }
                                });
                                bulder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                bulder.show();
                            }
                        } else {
                            Toast.makeText(context, "下载失败,请检查网络...", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.android_auto_update_dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Uses the local builder, which shadows the field; the field belongs only to the progress
        // dialog.
        AlertDialog dialog = builder.create();
        // A tap outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Needs showDownDetails to have run, or progressBar is null. Single digits are zero-padded, so
     * 5 shows "05%" and 42 shows "42%". Only exactly 100 dismisses the dialog.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress < 10) {
            tv_progress.setText("0" + progress + "%");
        } else {
            tv_progress.setText(progress + "%");
        }
        if (progress == 100) {
            alertDialog.dismiss();
        }
    }

    /**
     * Needs alertDialog, which only showDownDetails creates.
     */
    public void showdialog() {
        alertDialog.show();
    }

    /**
     * Each call inflates a fresh layout and replaces the bar, label and dialog fields, so later
     * setProgress calls update the newest dialog.
     */
    public void showDownDetails(Activity context, final String content) {
        view = context.getLayoutInflater().inflate(R.layout.forcedownload, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        tv_progress = (TextView) view.findViewById(R.id.progresslable);

        builder = new AlertDialog.Builder(context);
        builder.setTitle("新版本下载中...");
        builder.setMessage(content);
        builder.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes only the dialog; the download continues in DownloadService.
                dialog.dismiss();
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * True only for an Activity that is not finishing; any other Context, or null, gives false.
     */
    private boolean isContextValid(Context context) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }
}
