package com.ralrito.HXBTeacherEducation.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrito.HXBTeacherEducation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RelativeLayout that draws concentric ripples spreading out from its centre, behind its own
 * children, while the app searches for a question. start and stop may be called repeatedly.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_AMOUNT = 4;
    private static final int DURATION_MS = 3000;
    /** Size a ripple starts at, as part of the largest circle that fits in the view. */
    private static final float START_SCALE = 0.2f;

    private final List<View> ripples = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean running;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.view_accent));
        paint.setAlpha(120);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_AMOUNT; i++) {
            View ripple = new RippleView(context, paint);
            // Added first, so the children from XML are drawn over the ripples.
            addView(ripple, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ripple.setVisibility(INVISIBLE);
            // Not seen until its delayed animator starts.
            ripple.setAlpha(0f);
            ripples.add(ripple);
            long delay = i * DURATION_MS / RIPPLE_AMOUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", START_SCALE, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", START_SCALE, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet.playTogether(animators);
    }

    private static Animator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION_MS);
        return animator;
    }

    public void startRippleAnimation() {
        if (running) {
            return;
        }
        for (View ripple : ripples) {
            ripple.setVisibility(VISIBLE);
        }
        animatorSet.start();
        running = true;
    }

    public void stopRippleAnimation() {
        if (!running) {
            return;
        }
        animatorSet.end();
        for (View ripple : ripples) {
            ripple.setVisibility(INVISIBLE);
        }
        running = false;
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    /** A circle as large as fits, in the middle; the animators scale it about its centre. */
    private static class RippleView extends View {
        private final Paint paint;

        RippleView(Context context, Paint paint) {
            super(context);
            this.paint = paint;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
