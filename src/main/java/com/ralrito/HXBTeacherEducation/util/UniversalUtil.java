/*
 * Gives the app one lazily created instance that the rest of the app reaches through getInstance,
 * plus the static dpToPx. The login accessors read the private "User" file by the keys token,
 * user, islogin and accountType, and reLogin writes islogin back to false. The mark methods use
 * two other preference files opened on BaseApplication.instance rather than on a caller's Context,
 * so they need no Context but do need the application object to exist. changeItemAll is the only
 * method that reads a whole store; every other method touches a single key.
 */
package com.ralrito.HXBTeacherEducation.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.activity.ReLoginActvity;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.net.UrlManager;
import com.ralrito.HXBTeacherEducation.reply.UpdateDeviceTokenReply;
import com.ralrito.HXBTeacherEducation.request.UpdateDeviceTokenRequest;

import java.util.Map;

/**
 * App-wide helpers: toasts, the stored login ("User" preferences), JSON, network state, and the
 * persistent red-dot marks.
 */
public class UniversalUtil {

    /**
     * Shared log tag for the parse failure in string2Bean, the failed device-token call and
     * catchExceptionLog.
     */
    private static final String TAG = "UniversalUtil";
    /** Marked items: PK question ids (red dots) and the chat notification slots. */
    private static final String CHANGE_ITEM = "changeItem";
    /** One-off flags such as "showred" and "nohelp". */
    private static final String RED = "red";

    /**
     * Set on the first getInstance call and never replaced afterwards.
     */
    private static UniversalUtil instance;

    private UniversalUtil() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still get a single
     * object.
     */
    public static synchronized UniversalUtil getInstance() {
        if (instance == null) {
            instance = new UniversalUtil();
        }
        return instance;
    }

    public static float dpToPx(float dp) {
        // Uses the system density and not a Context's, so per-context configuration is ignored;
        // with density 2.0, 8dp becomes 16px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public void showToast(String msg, Context context) {
        // A null or empty message shows nothing; the resource-id overload below has no such check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every login accessor opens this same file, and a key that is missing falls back to the
     * default passed to the getter ("", false or null).
     */
    private SharedPreferences user(Context context) {
        return context.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    public String getLoginToken(Context context) {
        return user(context).getString("token", "");
    }

    public String getUser(Context context) {
        return user(context).getString("user", "");
    }

    public boolean isLogin(Context context) {
        return user(context).getBoolean("islogin", false);
    }

    /** The stored account type, or null when nobody has logged in. */
    public String getAccount(Context context) {
        return user(context).getString("accountType", null);
    }

    /** null for null, empty or unparsable input. */
    public <T> T string2Bean(Class<T> clazz, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // The stack trace is logged under TAG and the exception is swallowed, so callers only
            // ever see null.
            Log.e(TAG, "string2Bean", e);
            return null;
        }
    }

    public String bean2String(Object bean) {
        return JSON.toJSONString(bean);
    }

    /**
     * The session ended on a call that did not go through HttpAsyncTask: mark the user logged out
     * and open the re-login screen, as HttpAsyncTask does.
     */
    public void reLogin(AbstractReply reply, Context context) {
        // apply writes asynchronously, but isLogin reads false at once; token, user and
        // accountType are left in place.
        user(context).edit().putBoolean("islogin", false).apply();
        Intent intent = new Intent(context, ReLoginActvity.class);
        // NEW_TASK lets the screen start from a non-activity Context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sends the push channel id to the server; nothing to send when no channel is known yet. */
    public void updateDeviceToken(String channelId, Context context) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Carries the stored login token, which is "" when none is stored.
        UpdateDeviceTokenRequest request = new UpdateDeviceTokenRequest(12, getLoginToken(context));
        // The channel id is sent inside a JSON object set as the request's appDevice field.
        JSONObject appDevice = new JSONObject();
        appDevice.put("channelId", channelId);
        request.appDevice = appDevice;
        // A successful reply is ignored, and a failure is only logged, with no retry.
        new HttpRequest().sendRequest(context, request, UpdateDeviceTokenReply.class,
                UrlManager.UPDATE_DEVICE_TOKEN_URL, new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply reply) {
                    }

                    @Override
                    public void failureRequest() {
                        Log.d(TAG, "updateDeviceToken failed");
                    }
                });
    }

    /** Passwords are accepted as registration accepts them: at least 6 characters. */
    public boolean isPassword(String pwd) {
        // length counts UTF-16 chars: "abc123" passes, "abc12" fails, and null fails.
        return pwd != null && pwd.length() >= 6;
    }

    public String getLocalVersion(Context context) {
        // A null Context and a lookup that throws NameNotFoundException both give "".
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network; both callers treat null
        // as false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Looks only at the type of the active network and not at whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public void closeSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public int getUid(Context context) {
        // The Linux uid of the app's process, not an id of the logged-in account.
        return context.getApplicationInfo().uid;
    }

    public void catchExceptionLog(Exception e) {
        Log.e(TAG, "exception in a request callback", e);
    }

    private SharedPreferences store(String name) {
        // Fails if it is called before BaseApplication.instance is set.
        return BaseApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void changeItemput(String key) {
        // A mark is stored as true; a missing key reads as unmarked because changeItemcheck
        // defaults to false.
        store(CHANGE_ITEM).edit().putBoolean(key, true).apply();
    }

    public boolean changeItemcheck(String key) {
        return store(CHANGE_ITEM).getBoolean(key, false);
    }

    public void changeItemDelete(String key) {
        store(CHANGE_ITEM).edit().remove(key).apply();
    }

    public void changeItemremove(String key) {
        // Same effect as changeItemDelete: the key is removed.
        store(CHANGE_ITEM).edit().remove(key).apply();
    }

    /**
     * Is any PK item marked? The chat notification slots ("chat..." and "off") share the store and
     * are not PK items.
     */
    public boolean changeItemAll() {
        for (Map.Entry<String, ?> entry : store(CHANGE_ITEM).getAll().entrySet()) {
            String key = entry.getKey();
            // With "q17"=true, "chat3"=true and "off"=true the result is true because of q17; with
            // only "chat3" and "off" it is false; entries whose value is false or not a Boolean
            // never count.
            if (!key.startsWith("chat") && !key.equals("off") && Boolean.TRUE.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    public void showred(String key) {
        // Kept in a separate file from CHANGE_ITEM so that changeItemAll never sees these flags.
        store(RED).edit().putBoolean(key, true).apply();
    }

    public boolean redcheck(String key) {
        return store(RED).getBoolean(key, false);
    }

    public void redDelete(String key) {
        store(RED).edit().remove(key).apply();
    }
}
