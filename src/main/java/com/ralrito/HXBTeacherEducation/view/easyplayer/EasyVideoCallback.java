package com.ralrito.HXBTeacherEducation.view.easyplayer;

import android.net.Uri;

/**
 * Events of an {@link EasyVideoPlayer}. onPreparing asks for the source (call setPath there);
 * onProgress gives the playing position in ms, several times a second. onRetry and onSubmit are
 * for action buttons the player does not show.
 */
public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onProgress(int progress);
}
