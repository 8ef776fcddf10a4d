/*
 * Only onLoadingComplete does anything: Universal Image Loader calls it with the view the bitmap
 * went into, and it starts a fresh alpha animation on that view. Start, failure and cancel leave
 * the view untouched.
 */
package com.ralrito.HXBTeacherEducation.util;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

// Fades loaded images in
public class ImageloadListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Fades alpha from 0 to 1 over 1000 ms each time a load completes.
        ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F}).setDuration(1000L).start();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
