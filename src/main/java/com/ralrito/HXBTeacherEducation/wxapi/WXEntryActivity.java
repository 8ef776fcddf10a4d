/*
 * An empty subclass that takes all its behavior from Umeng's WXCallbackActivity.
 */
package com.ralrito.HXBTeacherEducation.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
