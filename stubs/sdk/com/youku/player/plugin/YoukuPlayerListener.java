// Stand-in for the Youku player SDK's YoukuPlayerListener: playback events; override the ones wanted.
package com.youku.player.plugin;

public class YoukuPlayerListener {

    /** The video played to its end. */
    public void onCompletion() {
    }

    /** A video was asked for and is loading. */
    public void onStartBuffering() {
    }
}
