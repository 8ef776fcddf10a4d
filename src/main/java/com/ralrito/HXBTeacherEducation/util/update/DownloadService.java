/*
 * Runs on the IntentService worker thread: onHandleIntent takes the "url" extra, download streams
 * the body to a file and posts progress, and a successful download starts an ACTION_VIEW intent
 * with the APK type. Any IOException, whether from a missing url, a status other than 200, a short
 * body or a file error, posts "error" and skips the installer.
 */
package com.ralrito.HXBTeacherEducation.util.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK named by the extra "url" to /sdcard/K12/, then opens the
 * package installer with it. Progress goes out on EventBus as "&lt;0-100&gt;-downProgress" (each
 * percent once), a failure as "error".
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        File apk;
        try {
            apk = download(url);
        } catch (IOException e) {
            EventBus.getDefault().post("error");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    private File download(String url) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, in which case every progress value is 0
            // and the completeness check is skipped.
            long total = conn.getContentLength();
            // The name is the last segment of the final URL path: ".../v2.apk" keeps "v2.apk", and
            // any other name becomes "update.apk"; an existing file of that name is overwritten.
            String name = new File(conn.getURL().getPath()).getName();
            File dir = new File(Environment.getExternalStorageDirectory(), "K12");
            dir.mkdirs();
            File apk = new File(dir, name.endsWith(".apk") ? name : "update.apk");
            in = conn.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int posted = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // With total 2000 and done 1500 the value is 75; the loop posts only values below
                // 100, so "100-downProgress" goes out once, after the size check.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != posted && progress < 100) {
                    posted = progress;
                    EventBus.getDefault().post(progress + "-downProgress");
                }
            }
            // Closed and set to null before the size check so that finally does not close it a
            // second time.
            out.close();
            out = null;
            // Runs only when the length is known: if fewer bytes arrived than announced, the
            // partial file is not offered for install.
            if (total > 0 && done != total) {
                throw new IOException("download cut short");
            }
            EventBus.getDefault().post("100-downProgress");
            return apk;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }
}
