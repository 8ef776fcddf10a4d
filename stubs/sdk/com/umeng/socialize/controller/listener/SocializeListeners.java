// Stand-in for the Umeng social SDK's SocializeListeners: the share listener the app implements.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200: the share went out. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
