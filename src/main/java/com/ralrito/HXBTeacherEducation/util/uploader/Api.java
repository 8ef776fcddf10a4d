package com.ralrito.HXBTeacherEducation.util.uploader;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralrito.HXBTeacherEducation.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Client of the video-upload service, at the app's base_url + "/stub-upload/". One upload is:
 * create (upload_token) -> create_file -> new_slice -> upload_slice ... -> check -> commit
 * (video_id). Every reply is JSON; a failure comes with an HTTP error status and
 * {"error":{"code":..,"type":..,"description":..}}. All calls are asynchronous: the reply goes
 * to the handler.
 */
public class Api {

    static final String VERSION = "1.0";

    private final String clientId;
    private final String clientSecret;
    private final Context context;
    private final String baseUrl;

    public Api(String clientId, String clientSecret, Context context) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.context = context;
        this.baseUrl = context.getString(R.string.base_url) + "/stub-upload/";
    }

    public Context getContext() {
        return context;
    }

    /** Signs in with a user name and password: access_token, refresh_token, expires_in. */
    public void oauthNormal(String userName, String password, AsyncHttpResponseHandler handler) {
        RequestParams params = clientParams();
        params.put("grant_type", "password");
        params.put("username", userName);
        params.put("password", password);
        post("oauth2/token", params, handler);
    }

    /** New tokens for a refresh token: access_token, refresh_token, expires_in. */
    public void refresh_token(String refreshToken, AsyncHttpResponseHandler handler) {
        RequestParams params = clientParams();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        post("oauth2/token", params, handler);
    }

    /** Asks which uploader version is current, and logs it when this one is older. */
    public void versionUpdate() {
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("version", VERSION);
        Util.getAsyncHttpClient().get(context, baseUrl + "version", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String latest = response.optString("latest_version", VERSION);
                if (!VERSION.equals(latest)) {
                    Util.Log("uploader", "version " + VERSION + ", latest " + latest);
                }
            }
        });
    }

    /**
     * Opens an upload for the video described by uploadInfo (title, tags, file_name, file_md5,
     * file_size, ...): upload_token, upload_server_uri, instant_upload_ok ("yes" when the service
     * already holds the same file).
     */
    public void create(String accessToken, HashMap<String, String> uploadInfo, AsyncHttpResponseHandler handler) {
        RequestParams params = clientParams();
        params.put("access_token", accessToken);
        for (Map.Entry<String, String> entry : uploadInfo.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        post("create", params, handler);
    }

    /** Announces the file's size and extension; answered with HTTP 201. */
    public void create_file(String uploadToken, String fileSize, String ext, String uploadServerUri,
                            AsyncHttpResponseHandler handler) {
        RequestParams params = tokenParams(uploadToken);
        params.put("file_size", fileSize);
        params.put("ext", ext);
        post("create_file", params, handler);
    }

    /**
     * The next part to send: slice_task_id (0 when none is left), offset, length, transferred,
     * finished.
     */
    public void new_slice(String uploadToken, String uploadServerUri, AsyncHttpResponseHandler handler) {
        post("new_slice", tokenParams(uploadToken), handler);
    }

    /**
     * Sends one part (slice_task_id, offset, length in sliceInfo); the reply names the next part
     * as new_slice does.
     */
    public void upload_slice(String uploadToken, String uploadServerUri, HashMap<String, String> sliceInfo,
                             byte[] data, AsyncHttpResponseHandler handler) {
        RequestParams params = tokenParams(uploadToken);
        for (Map.Entry<String, String> entry : sliceInfo.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        Util.getAsyncHttpClient().post(context, AsyncHttpClient.getUrlWithQueryString(baseUrl + "upload_slice", params),
                new ByteArrayEntity(data == null ? new byte[0] : data), "application/octet-stream", handler);
    }

    /** State of the upload: status (1 complete, 4 parts missing), transferred, upload_server_ip. */
    public void check(String uploadToken, String uploadServerUri, AsyncHttpResponseHandler handler) {
        post("check", tokenParams(uploadToken), handler);
    }

    /** Closes a complete upload: video_id. */
    public void commit(String accessToken, String uploadToken, String uploadServerIp, AsyncHttpResponseHandler handler) {
        RequestParams params = tokenParams(uploadToken);
        params.put("access_token", accessToken);
        post("commit", params, handler);
    }

    /** Drops an unfinished upload and what was sent of it. */
    public void cancel(String accessToken, String uploadToken, String uploadServerIp, AsyncHttpResponseHandler handler) {
        RequestParams params = tokenParams(uploadToken);
        params.put("access_token", accessToken);
        post("cancel", params, handler);
    }

    private RequestParams clientParams() {
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        return params;
    }

    private RequestParams tokenParams(String uploadToken) {
        RequestParams params = new RequestParams();
        params.put("upload_token", uploadToken);
        return params;
    }

    private void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        Util.getAsyncHttpClient().post(context, baseUrl + path, params, handler);
    }
}
