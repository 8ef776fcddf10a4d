// Stand-in for the Umeng social SDK's UMQQSsoHandler: the QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    private String targetUrl;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5652);
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
