// Stand-in for the Youku player SDK's YoukuPlayer: plays a local file, or a video by id from the
// stand-in server (base_url string resource + /stub-upload/play/ + id), through Android's media player.
package com.youku.player.base;

import android.content.Context;
import android.net.Uri;

public class YoukuPlayer {

    static final String PLAY_PATH = "/stub-upload/play/";

    private final YoukuBasePlayerManager manager;

    YoukuPlayer(YoukuBasePlayerManager manager) {
        this.manager = manager;
    }

    public void playVideo(String vid) {
        Context context = manager.getActivity();
        int baseUrl = context.getResources().getIdentifier("base_url", "string", context.getPackageName());
        manager.getPlayerView().play(Uri.parse(context.getString(baseUrl) + PLAY_PATH + Uri.encode(vid)));
    }

    public void playLocalVideo(String path) {
        manager.getPlayerView().play(Uri.fromFile(new java.io.File(path)));
    }
}
