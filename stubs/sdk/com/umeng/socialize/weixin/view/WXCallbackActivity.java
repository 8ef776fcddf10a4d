// Stand-in for the Umeng social SDK's WXCallbackActivity: WeChat's entry point back into the app. The
// stand-in shares through Android's share intent, so WeChat never answers here: the screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
