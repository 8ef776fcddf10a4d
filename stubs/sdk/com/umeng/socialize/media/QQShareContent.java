// Stand-in for the Umeng social SDK's QQShareContent: what a share to QQ carries.
package com.umeng.socialize.media;

public class QQShareContent extends ShareContent {
}
