// Stand-in for the Umeng social SDK's CircleShareContent: what a share to WeChat Moments carries.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
