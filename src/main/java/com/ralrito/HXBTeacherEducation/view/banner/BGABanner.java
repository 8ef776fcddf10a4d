/*
 * Shows caller-supplied Views as pages of a ViewPager with a row of dots beneath, turning pages on
 * a main-thread timer. setData is the entry point: it stops the timer, adds click forwarding,
 * decides whether the pager wraps, installs a fresh BannerAdapter, rebuilds the dots and starts
 * playing again. The adapter and the page listener both map pager positions back to list indices
 * through realPosition, so one View can serve many pager positions, and the adapter counts those
 * uses. Playing stops on touch-down and detach, and resumes on touch-up, cancel and attach, but
 * only while the banner has a window.
 */
package com.ralrito.HXBTeacherEducation.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrito.HXBTeacherEducation.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner of the given Views in a ViewPager, with a dot per page. By default it plays by itself
 * every few seconds and wraps around (needs at least 3 views to wrap, since a View can show in one
 * place only). With app:banner_isAutoPlayAble="false" (the guide) it neither plays nor wraps.
 * Listeners always see the real page positions 0..getItemCount()-1.
 */
public class BGABanner extends RelativeLayout {

    /**
     * Receives taps on pages that had no click listener of their own; the banner passes null for
     * model, and position is the index into the list given to setData.
     */
    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View view, Object model, int position);
    }

    /**
     * Delay between automatic page turns, and before the first turn after startPlay.
     */
    private static final long AUTO_PLAY_MS = 3000;
    /** Pages on each side of the start page of a wrapping banner. */
    private static final int LOOP_ROUNDS = 5000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final boolean autoPlayAble;
    /**
     * Main-looper handler that carries the next runnable; stopPlay removes it from here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The banner's own list of pages; every index, count and realPosition is taken from it.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * Set in setData; when true the adapter stretches its count so paging wraps in both
     * directions.
     */
    private boolean loop;
    /**
     * Lets startPlay queue the next runnable only once until stopPlay clears it.
     */
    private boolean playing;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one page there is nothing to turn to, but the timer keeps rescheduling.
            if (views.size() > 1) {
                int item = pager.getCurrentItem() + 1;
                // A wrapping pager just moves forward; it starts at LOOP_ROUNDS*size, leaving
                // LOOP_ROUNDS*size-1 pages ahead. Otherwise the index wraps by the count: with 2
                // pages, item 2 becomes 0 and the pager scrolls back to the first page.
                pager.setCurrentItem(loop ? item : item % views.size(), true);
            }
            handler.postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the auto-play flag is read, defaulting to true, so the TypedArray is recycled
        // straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGABanner);
        autoPlayAble = a.getBoolean(R.styleable.BGABanner_banner_isAutoPlayAble, true);
        a.recycle();

        pager = new ViewPager(context);
        // Copies this layout's current over-scroll mode; later changes reach the pager through the
        // setOverScrollMode override.
        pager.setOverScrollMode(getOverScrollMode());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Every pager position is turned into a real index before it reaches the outside listener;
        // the scroll state passes through unchanged.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The dot moves even when no outside listener is set.
                selectDot(realPosition(position));
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        // Added after the pager, so the dots are drawn on top of the pages, pinned to the bottom
        // with an 8 dp margin.
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        int margin = dp(8);
        lp.setMargins(0, 0, 0, margin);
        addView(dots, lp);
    }

    /**
     * Replaces all pages; the list is copied into views, so later changes to the caller's list do
     * not reach the banner. A null list throws.
     */
    public void setData(List<View> data) {
        // Stops the timer first, so no page turn runs while the adapter is being swapped.
        stopPlay();
        views.clear();
        views.addAll(data);
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            // Captured per view, so a click reports that view's list index, not a pager position.
            final int position = i;
            // Views that handle their own clicks (the ads) keep them.
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onBannerItemClick(BGABanner.this, v, null, position);
                        }
                    }
                });
            }
        }
        // Wrapping needs at least 3 views because each index has a single View: with 2, the pages
        // on both sides of the current one would be the same View.
        loop = autoPlayAble && views.size() >= 3;
        // A new adapter also starts with empty use counts.
        pager.setAdapter(new BannerAdapter());
        // A wrapping banner starts mid-range at a multiple of the size, so real index 0 shows and
        // there is as much room behind as ahead; with 4 views it starts at 20000 of 40000.
        pager.setCurrentItem(loop ? LOOP_ROUNDS * views.size() : 0, false);

        dots.removeAllViews();
        // One page or none gets no dots.
        if (views.size() > 1) {
            for (int i = 0; i < views.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.setMargins(dp(3), 0, dp(3), 0);
                dots.addView(dot, lp);
            }
        }
        // Marks the first dot directly instead of waiting for a page-selected event from the jump
        // above; with no dots it does nothing.
        selectDot(0);
        // Does nothing until the banner has a window; onAttachedToWindow starts it then.
        startPlay();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /** Number of real pages. */
    public int getItemCount() {
        return views.size();
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
        // Called by View's constructor, before the pager exists.
        if (pager != null) {
            pager.setOverScrollMode(overScrollMode);
        }
    }

    /**
     * Maps a pager position to a list index, e.g. pager position 15001 with 3 views gives 1; an
     * empty list gives 0, which avoids a modulo by zero.
     */
    private int realPosition(int position) {
        return views.isEmpty() ? 0 : position % views.size();
    }

    /**
     * Gives every dot a new oval: the accent colour at position, white elsewhere; a position with
     * no dot leaves all of them white.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? ContextCompat.getColor(getContext(), R.color.view_accent) : 0xffffffff);
            dots.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel: 6 dp at density 1.5 gives (int) 9.5 =
     * 9.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void startPlay() {
        // Needs auto-play on, no timer already queued, more than one page and a window token;
        // otherwise it does nothing.
        if (autoPlayAble && !playing && views.size() > 1 && getWindowToken() != null) {
            playing = true;
            handler.postDelayed(next, AUTO_PLAY_MS);
        }
    }

    /**
     * Can be called any number of times; removing a runnable that is not queued does nothing.
     */
    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No turning by itself while a finger is on the banner.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            // Resumes only if the conditions in startPlay hold, and the next turn waits the full
            // delay again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        // The event still reaches the pager and the pages as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching, so the handler keeps no pending page turn for a detached banner.
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * Serves the same View objects at every pager position that maps to them; a View is added to
     * the container once and removed only when its last position is destroyed.
     */
    private class BannerAdapter extends PagerAdapter {
        /** How many pager positions use each view now: a view leaves the pager at zero. */
        private final Map<View, Integer> uses = new IdentityHashMap<>();

        @Override
        public int getCount() {
            // Wrapping gives 2*LOOP_ROUNDS positions per view, e.g. 30000 for 3 views.
            return loop ? 2 * LOOP_ROUNDS * views.size() : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The items are the page Views themselves.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(realPosition(position));
            Integer count = uses.get(view);
            // Counts this position as one more use of the view, whether or not it still has to be
            // added.
            uses.put(view, count == null ? 1 : count + 1);
            // A view already in this container, shown at another position, is not added twice; one
            // still in another parent is taken out of it first.
            if (view.getParent() != container) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Integer count = uses.get(view);
            // On the last use, or for a view never counted, it is forgotten and removed; otherwise
            // only one use is dropped, so the view stays for its other position.
            if (count == null || count <= 1) {
                uses.remove(view);
                container.removeView(view);
            } else {
                uses.put(view, count - 1);
            }
        }
    }
}
