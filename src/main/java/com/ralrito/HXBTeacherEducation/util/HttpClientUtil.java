/*
 * Every request goes through open(), which joins the path to base_url and sets the timeouts, POST
 * and the session cookie. readBody then returns the body only for a 2xx status. The JSON call
 * serializes the request with fastjson and parses the reply, and the upload call streams each file
 * as a multipart part. Both log and swallow any exception and disconnect in finally. saveFile does
 * not touch the network.
 */
package com.ralrito.HXBTeacherEducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.AbstractRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * Blocking calls to the backend (run them off the UI thread). Every path is joined to the one base
 * address, the string resource base_url. The stored login token goes along as the session cookie.
 */
public class HttpClientUtil {

    private static final String TAG = "HttpClientUtil";
    /**
     * In milliseconds; it applies separately to connecting and to each read, so a stalled server
     * fails after about 15 seconds.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * POSTs the request as a JSON body and parses the JSON reply into replyClass. null on any
     * failure (no connection, a non-2xx status, an empty or unparsable body).
     */
    public static <T extends AbstractReply> T getReplyFromService(AbstractRequest request, Class<T> replyClass,
                                                                  String url, Context context) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, context);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // fastjson writes the request's properties as JSON, and the body is encoded as UTF-8
            // to match the declared charset.
            out.write(JSON.toJSONString(request).getBytes("UTF-8"));
            out.close();
            String body = readBody(conn);
            // A 2xx reply with no body returns null, the same as a failure.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            return JSON.parseObject(body, replyClass);
        } catch (Exception e) {
            Log.e(TAG, "request " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uploads the files as one multipart POST, each under the field name fileField. Returns the raw
     * reply body, or "" on failure.
     */
    public static String getReplyFromService(String url, List<String> filePaths, Context context, String fileField) {
        // "----" plus the 32 hex digits of a random UUID, so the boundary is unlikely to occur
        // inside the file bytes.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = open(url, context);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked streaming sends the files in 64 KiB chunks instead of buffering the whole
            // body to learn its length.
            conn.setChunkedStreamingMode(64 * 1024);
            OutputStream out = conn.getOutputStream();
            for (String path : filePaths) {
                File file = new File(path);
                String head = "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes("UTF-8"));
                // A missing or unreadable file throws here, and the whole upload then returns "".
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // Each part ends with CRLF before the next boundary; the final boundary carries
                // the trailing "--".
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            String body = readBody(conn);
            return body == null ? "" : body;
        } catch (Exception e) {
            Log.e(TAG, "upload " + url + " failed", e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes the bitmap as a JPEG, creating the parent directory when missing. */
    public static void saveFile(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        // The folder is created first because FileOutputStream cannot create missing directories.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            // A failure is only logged; the caller gets no result to check.
            Log.e(TAG, "saveFile " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static HttpURLConnection open(String path, Context context) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.base_url) + path).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The token is read on every request, so a token stored or cleared later applies to the
        // next call. With no token, no cookie is sent.
        String token = UniversalUtil.getInstance().getLoginToken(context);
        if (!TextUtils.isEmpty(token)) {
            conn.setRequestProperty("Cookie", "JSESSIONID=" + token);
        }
        return conn;
    }

    /** The UTF-8 body of a 2xx reply, or null. */
    private static String readBody(HttpURLConnection conn) throws IOException {
        // getResponseCode completes the request and waits for the status; anything outside
        // 200..299, such as a redirect, 404 or 500, yields null.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            Log.e(TAG, "HTTP " + code + " from " + conn.getURL());
            return null;
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            copy(in, buffer);
            // The whole body is buffered in memory and decoded as UTF-8.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream; n may be less than the 8192-byte buffer, so
        // only n bytes are written.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
