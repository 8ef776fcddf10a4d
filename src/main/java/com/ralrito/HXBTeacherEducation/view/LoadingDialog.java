/*
 * Shows a centered, content-sized dialog with a spinning image and a caption. The rotation is
 * built once in the constructor and started on each show. Both show and cancel do nothing while
 * the owning activity is finishing, so the dialog is neither shown on nor cancelled against a
 * closing activity.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;

/**
 * 旋转加载动画
 *
 */

public class LoadingDialog extends Dialog {
    private RotateAnimation loadingAnimation;

    private ImageView loadingimg;
    private TextView loadingtext;

    private int loadingtextResId;

    private Activity context;

    public LoadingDialog(Activity context, int loadingtextResId) {
        super(context, R.style.loadingdialog);

        WindowManager.LayoutParams layoutParams;
        View view = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog, null);

        setContentView(view);

        this.loadingtextResId = loadingtextResId;
        this.context = context;
        loadingimg = (ImageView) view.findViewById(R.id.loadingimg);
        // Turns from 0 to 359 degrees about the image centre once per second, repeating forever at
        // a constant speed.
        loadingAnimation = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        loadingtext = (TextView) view.findViewById(R.id.loadingtext);

        layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
        // Outside taps do not close it, so the caller must cancel it when the work ends.
        this.setCanceledOnTouchOutside(false);
    }

    public void setLoadingtextResId(int loadingtextResId) {
        this.loadingtextResId = loadingtextResId;
        loadingtext.setText(loadingtextResId);
    }

    /**
     * This text lasts only until the next show(), which resets the caption to the stored resource
     * id.
     */
    public void setLoadingtextResId(String text) {
        loadingtext.setText(text);
    }

    @Override
    public void show() {
        if (!context.isFinishing()) {
            super.show();
            loadingtext.setText(loadingtextResId);
            loadingimg.startAnimation(loadingAnimation);
        }
    }

    @Override
    public void cancel() {
        if (!context.isFinishing()) {
            super.cancel();
            // The animation is cleared only when the cancel goes through; if the activity is
            // finishing, neither step runs.
            loadingimg.clearAnimation();
        }
    }

}
