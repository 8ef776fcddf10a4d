// Stand-in for the Umeng social SDK's UMWXHandler: the WeChat (or, with setToCircle, WeChat Moments) handler.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean compressToast = true;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(5653);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void showCompressToast(boolean show) {
        this.compressToast = show;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? super.getRequestCode() + 1 : super.getRequestCode();
    }
}
