// Stand-in for the Umeng social SDK's UMQQSsoHandler: the QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5652);
    }

    /** The share intent carries each content's own url, so the handler needs none. */
    public void setTargetUrl(String targetUrl) {
    }
}
