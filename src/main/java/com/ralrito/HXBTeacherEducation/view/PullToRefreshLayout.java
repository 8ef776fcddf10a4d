package com.ralrito.HXBTeacherEducation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;

/**
 * Pull-down-to-refresh container. It puts a header above its content (a {@link Pullable}, usually
 * a PullableListView) and slides both down while the user pulls and the content can pull down.
 * Releasing past the header height starts a refresh: the header stays shown and
 * {@link OnRefreshListener#onRefresh()} is called once. {@link #refreshFinish(int)} shows the
 * result (0 success, 1 failure) for a moment, then the header slides away and the layout is at
 * rest again. Load-more is the PullableListView's own job.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Values of refreshFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /** Finger distance per pixel of header movement. */
    private static final float PULL_RATIO = 2f;
    private static final long RESULT_SHOW_MS = 800;
    private static final long SLIDE_MS = 200;

    private int state = INIT;
    private OnRefreshListener listener;

    private final View header;
    private final ImageView arrow;
    private final ProgressBar progress;
    private final TextView stateText;

    /** How far the content is moved down, in px. */
    private float pullDownY;
    /** Header height: the pull needed to refresh, and where the header rests while refreshing. */
    private int refreshDist;
    /** A refresh started before the header was measured: show it at the next layout. */
    private boolean showHeaderAtLayout;
    private boolean pulling;
    private float lastY;
    private ValueAnimator slide;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            slideTo(0);
        }
    };

    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            startRefresh();
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = LayoutInflater.from(context).inflate(R.layout.view_refresh_head, this, false);
        arrow = (ImageView) header.findViewById(R.id.view_refresh_arrow);
        progress = (ProgressBar) header.findViewById(R.id.view_refresh_progress);
        stateText = (TextView) header.findViewById(R.id.view_refresh_state);
        addView(header);
    }

    /**
     * @param autoRefresh true starts one refresh by itself once the layout is shown
     */
    public void setOnRefreshListener(OnRefreshListener listener, boolean autoRefresh) {
        this.listener = listener;
        if (autoRefresh) {
            post(this.autoRefresh);
        }
    }

    /** Shows the refreshing header and calls onRefresh, unless a refresh is running. */
    public void startRefresh() {
        if (state == REFRESHING) {
            return;
        }
        removeCallbacks(hideHeader);
        if (refreshDist > 0) {
            slideTo(refreshDist);
        } else {
            showHeaderAtLayout = true;
        }
        beginRefresh();
    }

    /**
     * Ends the running refresh (also from inside onRefresh); no-op when none runs.
     *
     * @param refreshResult 0 success, 1 failure
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        changeState(DONE);
        stateText.setText(refreshResult == SUCCEED ? R.string.view_refresh_succeed : R.string.view_refresh_fail);
        showHeaderAtLayout = false;
        Pullable pullable = findPullable();
        if (pullable != null) {
            pullable.isRefreshing(false);
        }
        // The header may still be sliding in, when finished from inside onRefresh.
        if (pullDownY > 0 || (slide != null && slide.isRunning())) {
            postDelayed(hideHeader, RESULT_SHOW_MS);
        } else {
            changeState(INIT);
        }
    }

    private void beginRefresh() {
        // The state is set before the listener runs, so refreshFinish works inside onRefresh.
        changeState(REFRESHING);
        Pullable pullable = findPullable();
        if (pullable != null) {
            pullable.isRefreshing(true);
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void changeState(int newState) {
        state = newState;
        arrow.setVisibility(newState == INIT || newState == RELEASE_TO_REFRESH ? VISIBLE : GONE);
        arrow.setRotation(newState == RELEASE_TO_REFRESH ? 180 : 0);
        progress.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
        switch (newState) {
            case INIT:
                stateText.setText(R.string.view_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                stateText.setText(R.string.view_release_to_refresh);
                break;
            case REFRESHING:
                stateText.setText(R.string.view_refreshing);
                break;
        }
    }

    private Pullable findPullable() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    private void slideTo(final float target) {
        if (slide != null) {
            slide.cancel();
        }
        slide = ValueAnimator.ofFloat(pullDownY, target);
        slide.setDuration(SLIDE_MS);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullDownY = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && target == 0 && state == DONE) {
                    changeState(INIT);
                }
            }
        });
        slide.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                Pullable pullable = findPullable();
                if (pullDownY > 0 || (dy > 0 && pullable != null && pullable.canPullDown())) {
                    if (slide != null) {
                        slide.cancel();
                    }
                    removeCallbacks(hideHeader);
                    pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy / PULL_RATIO));
                    if (state == INIT && refreshDist > 0 && pullDownY >= refreshDist) {
                        changeState(RELEASE_TO_REFRESH);
                    } else if (state == RELEASE_TO_REFRESH && pullDownY < refreshDist) {
                        changeState(INIT);
                    }
                    requestLayout();
                    if (!pulling) {
                        // The content loses this gesture, so a list does not also scroll or click.
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (state == RELEASE_TO_REFRESH) {
                        slideTo(refreshDist);
                        beginRefresh();
                    } else if (state == REFRESHING && pullDownY >= refreshDist) {
                        slideTo(refreshDist);
                    } else if (state == DONE) {
                        postDelayed(hideHeader, 0);
                    } else {
                        slideTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshDist = header.getMeasuredHeight();
        if (showHeaderAtLayout && refreshDist > 0) {
            showHeaderAtLayout = false;
            if (state == REFRESHING) {
                pullDownY = refreshDist;
            }
        }
        int offset = (int) pullDownY;
        header.layout(header.getLeft(), offset - refreshDist, header.getRight(), offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                child.layout(child.getLeft(), child.getTop() + offset, child.getRight(), child.getBottom() + offset);
            }
        }
    }
}
