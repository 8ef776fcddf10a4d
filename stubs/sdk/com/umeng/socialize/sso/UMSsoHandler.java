// Stand-in for the Umeng social SDK's UMSsoHandler: a platform handler registered under a request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.SocialConfig;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocialConfig.getInstance().setSsoHandler(this);
    }

    /**
     * The stand-in shares through Android's share intent and never starts a platform's login, so
     * no authorization waits for this result: it is taken and dropped.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
