// Stand-in for the Baidu push SDK: the broadcast actions and extras its receiver understands.
package com.baidu.android.pushservice;

public final class PushConstants {

    /** A pass-through message: extras MESSAGE_STRING, CUSTOM_CONTENT. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** The answer to a request: extras METHOD, ERROR_CODE, REQUEST_ID and the method's own extras. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String METHOD_BIND = "method_bind";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_MESSAGE_STRING = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /** Error code of a bind without an api key. */
    public static final int ERROR_NO_API_KEY = 10001;

    private PushConstants() {
    }
}
