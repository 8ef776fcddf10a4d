// Stand-in for the Umeng social SDK's UMWXHandler: the WeChat (or, with setToCircle, WeChat Moments) handler.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(5653);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** The share intent sends the image as it is: nothing is compressed, so there is no toast to show. */
    public void showCompressToast(boolean show) {
    }

    @Override
    public int getRequestCode() {
        return toCircle ? super.getRequestCode() + 1 : super.getRequestCode();
    }
}
