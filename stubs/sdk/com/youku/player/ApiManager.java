// Stand-in for the Youku player SDK's ApiManager: quality switching. The stand-in server stores each
// video once, played as STANDARD, so that is the only quality there is.
package com.youku.player;

import com.youku.player.base.YoukuBasePlayerManager;

public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /** 1 when the player plays (or already plays) that quality, 0 when the video has no such quality. */
    public int changeVideoQuality(VideoQuality quality, YoukuBasePlayerManager manager) {
        return quality == VideoQuality.STANDARD ? 1 : 0;
    }
}
