/*
 * GalleryFinal calls pause() and resume() as its photo lists scroll, according to the two
 * constructor flags; both act on the shared ImageLoader singleton, so every use of it pauses.
 */
package com.ralrito.HXBTeacherEducation.galleryfinal.listener;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * Pauses and resumes Universal Image Loader's loading as GalleryFinal's photo lists scroll.
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        ImageLoader.getInstance().pause();
    }
}
