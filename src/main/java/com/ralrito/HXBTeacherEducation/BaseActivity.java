package com.ralrito.HXBTeacherEducation;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Base of the plain screens: every click set with setOnClickListener(this) arrives in onChildClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /** The same share service ("分享") the share dialogs use, so SSO results reach their handlers. */
    protected UMSocialService mController = UMServiceFactory.getUMSocialService("分享");

    private String qqAppId = "YOUR_QQ_APP_ID";
    private String qqAppkey = "YOUR_QQ_APP_KEY";
    private String WXAppId = "YOUR_WX_APP_ID";
    private String WXappSecret = "YOUR_WX_APP_SECRET";

    @Override
    public void onClick(View v) {
        onChildClick(v);
    }

    public abstract void onChildClick(View v);

    /**
     * Registers the share platforms (Sina SSO, QQ, WeChat and WeChat circle) with the share service.
     */
    protected void shareConfig() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppId, qqAppkey);
        qqSsoHandler.addToSocialSDK();
        UMWXHandler wxHandler = new UMWXHandler(this, WXAppId, WXappSecret);
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, WXAppId, WXappSecret);
        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}
