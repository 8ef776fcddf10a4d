package com.ralrito.HXBTeacherEducation.view.easyplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that plays through Android's media player and reports to an
 * {@link EasyVideoCallback}. Once a callback is set and the view is shown without a source, it
 * calls onPreparing, where the screen gives the file with setPath. While playing it reports the
 * position through onProgress every 100 ms.
 */
public class EasyVideoPlayer extends VideoView {

    private static final long PROGRESS_MS = 100;

    private EasyVideoCallback callback;
    private Uri source;

    private final Runnable askForSource = new Runnable() {
        @Override
        public void run() {
            if (source == null && callback != null) {
                callback.onPreparing(EasyVideoPlayer.this);
            }
        }
    };

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (callback != null) {
                    callback.onProgress(getCurrentPosition());
                }
                postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (callback != null) {
                            callback.onBuffering(percent);
                        }
                    }
                });
                if (callback != null) {
                    callback.onPrepared(EasyVideoPlayer.this);
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progress);
                if (callback != null) {
                    callback.onCompletion(EasyVideoPlayer.this);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                removeCallbacks(progress);
                if (callback != null) {
                    callback.onError(EasyVideoPlayer.this,
                            new Exception("Media player error " + what + " (" + extra + ")"));
                }
                // Handled: the screen shows the error, VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
        post(askForSource);
    }

    /** The file to play; prepares it without asking onPreparing again. Without a path nothing plays. */
    public void setPath(String path) {
        if (path == null) {
            return;
        }
        source = Uri.parse(path);
        setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        removeCallbacks(progress);
        post(progress);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    /** Safe before the video is prepared. */
    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        super.pause();
        removeCallbacks(progress);
        if (wasPlaying && callback != null) {
            callback.onPaused(this);
        }
    }

    public void stop() {
        removeCallbacks(progress);
        stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progress);
        super.onDetachedFromWindow();
    }
}
