// Stand-in for the Umeng social SDK's SinaShareContent: what a share to Weibo carries.
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {

    public void setShareImage(UMImage image) {
        setShareMedia(image);
    }
}
