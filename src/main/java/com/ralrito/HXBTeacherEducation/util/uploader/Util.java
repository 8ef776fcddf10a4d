package com.ralrito.HXBTeacherEducation.util.uploader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the video uploader.
 */
public class Util {

    /** Preferences file of the upload records (file path -> UploadInfo JSON), shared with the upload screen. */
    static final String UPLOAD_RECORDS = "upload";
    /** Preferences file of the uploader's own values (tokens). */
    static final String UPLOADER_VALUES = "uploader";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** The one HTTP client of all uploader requests. */
    public static AsyncHttpClient getAsyncHttpClient() {
        return client;
    }

    /** Lower-case hex MD5 of the file's content, or null if it can't be read. */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The error as the upload service writes it: {"error":{"type":..,"description":..,"code":..}}. */
    public static String getErrorMsg(String type, String description, int code) {
        try {
            JSONObject error = new JSONObject();
            error.put("type", type);
            error.put("description", description);
            error.put("code", code);
            return new JSONObject().put("error", error).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static void sendHandlerMsg(int what, Bundle data, Handler handler) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain(handler, what);
        message.setData(data);
        handler.sendMessage(message);
    }

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /** length bytes of file from offset (fewer at the end of the file); null if it can't be read. */
    public static byte[] readSliceData(String file, long offset, int length) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            int n = (int) Math.max(0, Math.min(length, raf.length() - offset));
            byte[] data = new byte[n];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Forgets the upload record saved under key. */
    public static void removeUploadRecord(Context context, String key) {
        context.getSharedPreferences(UPLOAD_RECORDS, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static void saveValue(Context context, String key, String value) {
        context.getSharedPreferences(UPLOADER_VALUES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
