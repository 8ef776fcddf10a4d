// Stand-in for the Youku player SDK's YoukuBasePlayerManager: ties the activity's lifecycle to the
// player; once onCreate has run and a YoukuPlayerView is initialized with it, it calls
// onInitializationSuccess(player).
package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;

import com.youku.player.plugin.YoukuPlayerListener;

public abstract class YoukuBasePlayerManager {

    private final Activity activity;
    private YoukuPlayerView playerView;
    private YoukuPlayer player;
    private YoukuPlayerListener playerListener;
    private boolean announced;

    public YoukuBasePlayerManager(Activity activity) {
        this.activity = activity;
    }

    /** Called in landscape on a tablet (smallest width 600dp or more). */
    public abstract void setPadHorizontalLayout();

    public abstract void onInitializationSuccess(YoukuPlayer player);

    public abstract void onSmallscreenListener();

    public abstract void onFullscreenListener();

    /** Adds the playback controls (play/pause, seek bar) to the player view. */
    protected void addPlugins() {
        if (playerView != null) {
            playerView.addControls();
        }
    }

    public void setPlayerListener(YoukuPlayerListener listener) {
        playerListener = listener;
    }

    YoukuPlayerListener getPlayerListener() {
        return playerListener;
    }

    Activity getActivity() {
        return activity;
    }

    YoukuPlayerView getPlayerView() {
        return playerView;
    }

    void attach(YoukuPlayerView view) {
        playerView = view;
        announce();
    }

    private void announce() {
        if (!announced && player != null && playerView != null) {
            announced = true;
            onInitializationSuccess(player);
        }
    }

    public void onCreate() {
        player = new YoukuPlayer(this);
        announce();
    }

    /** Playback follows onResume and onPause: nothing to do when the activity becomes visible. */
    public void onStart() {
    }

    public void onResume() {
        if (playerView != null) {
            playerView.resume();
        }
    }

    public void onPause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /** Playback was paused in onPause: nothing more to do when the activity is hidden. */
    public void onStop() {
    }

    public void onDestroy() {
        if (playerView != null) {
            playerView.stop();
        }
    }

    /** The player keeps no cache, so there is nothing to trim. */
    public void onLowMemory() {
    }

    /** The activity is going back: playback stops. */
    public void onBackPressed() {
        if (playerView != null) {
            playerView.stop();
        }
    }

    /** Landscape shows the player full screen, portrait in its small layout. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (playerView == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (newConfig.smallestScreenWidthDp >= 600) {
                setPadHorizontalLayout();
            }
            playerView.showFullScreen();
            onFullscreenListener();
        } else {
            playerView.showSmallScreen();
            onSmallscreenListener();
        }
    }

    /** The player offers no search: the search UI is not started. */
    public boolean onSearchRequested() {
        return false;
    }
}
