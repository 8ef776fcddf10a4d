/*
 * Keeps a row of tab views in step with a ViewPager through one internal page listener.
 * setViewPager moves that listener from the old pager to the new one, builds one tab per adapter
 * page and wires each click to setCurrentItem. During a swipe the listener passes position and
 * offset to TabStrip, which draws an indicator blended between two tabs, and scrolls the bar to
 * keep the tab in view; each event then goes on to the listener set with setOnPageChangeListener.
 * The current tab is marked by calling setSelected on the tab views.
 */
package com.ralrito.HXBTeacherEducation.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar for a ViewPager: one tab per page title (from a custom tab layout when one is set),
 * a click selects the page, the current tab is marked selected and a coloured indicator under it
 * follows the swipe. setViewPager may be called again: it rebuilds the tabs. The page-change
 * listener given to it hears the pager's events.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view; holds the tabs and draws the indicator and bottom line.
     */
    private final TabStrip tabStrip;
    /**
     * Pager followed now; tab clicks use it, and the next setViewPager takes the listener off it.
     */
    private ViewPager viewPager;
    /**
     * Outside listener; gets every pager event unchanged, after the tab bar has updated.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    /**
     * 0 means no custom layout, so createDefaultTabView builds each tab.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    /**
     * setViewPager adds this to the new pager and removes it from the previous one, so it is
     * registered on at most one pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Last scroll state, used by onPageSelected to tell a swipe from a jump.
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = tabStrip.getChildCount();
            // A position with no tab moves nothing, but the event is still forwarded.
            if (position >= 0 && position < count) {
                tabStrip.onPageScrolled(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                // Scrolls by the swiped share of the tab width: offset 0.5 on a 200 px tab adds
                // 100 px before scrollToTab subtracts half the width.
                scrollToTab(position, (int) (positionOffset * tab.getWidth()));
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Selected without a swipe (a tab click or setCurrentItem): move at once.
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            // Marked in both cases; during a swipe the indicator is already following
            // onPageScrolled.
            markSelected(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the strip to the full width when the tabs are narrower, which
        // even distribution needs.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Layout for each tab, and the id of the TextView in it that shows the title. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only while tabs are built, so set it before setViewPager.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Indicator colours, used in turn from the first tab on. */
    public void setSelectedIndicatorColors(int... colors) {
        // Colours repeat by position: with two colours, tabs 0 and 2 take the first and tab 1 the
        // second. An empty array makes colorAt divide by zero.
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /** true: the tabs share the width evenly. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only while tabs are built, so it takes effect at the next setViewPager.
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /** Builds the tabs from the pager's adapter (set it first). */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so passing null leaves an empty bar that follows no pager.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter there are no tabs, but the listener stays attached.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView = null;
            TextView title = null;
            if (tabViewLayoutId != 0) {
                // Inflated with the strip as parent so it gets LinearLayout params, but not
                // attached yet; the title is the view with the given id if that is a TextView.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                View found = tabView.findViewById(tabViewTextViewId);
                title = found instanceof TextView ? (TextView) found : null;
            }
            if (tabView == null) {
                tabView = createDefaultTabView();
            }
            // If none was found, a tab that is itself a TextView shows the title; otherwise the
            // tab shows no text.
            if (title == null && tabView instanceof TextView) {
                title = (TextView) tabView;
            }
            if (distributeEvenly) {
                // The cast relies on the tab's params being LinearLayout params, which both
                // inflation with the strip and createDefaultTabView give.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (title != null) {
                // adapter cannot be null here, because count is above 0.
                title.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field; it is this pager while these tabs exist, since setViewPager
                    // rebuilds them.
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Brings the indicator and selection to the pager's current page without scrolling the
        // bar.
        int current = viewPager.getCurrentItem();
        tabStrip.onPageScrolled(current, 0f);
        markSelected(current);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // 16 dp padding on every side, truncated to whole pixels.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int position, int offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Scroll target is the tab's left edge plus the swipe offset; except at the very start
            // (tab 0, no offset) half the tab width is taken off so the previous tab stays partly
            // in view, e.g. left 400, width 200, offset 50 gives 350.
            int x = tab.getLeft() + offset;
            if (position > 0 || offset > 0) {
                // Keeps the previous tab partly in view.
                x -= tab.getWidth() / 2;
            }
            // HorizontalScrollView keeps the value within its scroll range.
            scrollTo(x, 0);
        }
    }

    /** The row of tabs; draws a thin bottom line and the indicator. */
    private static class TabStrip extends LinearLayout {
        /**
         * One paint, recoloured before each rectangle.
         */
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private final int borderHeight;
        int[] indicatorColors = {0xFF33B5E5};
        /**
         * Tab the indicator starts from, and the fraction 0..1 it has moved toward the next tab.
         */
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on for the indicator.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (3 * density);
            // At least 1 px, because 0.5 dp at density 1 truncates to 0.
            borderHeight = Math.max(1, (int) (0.5f * density));
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        private int colorAt(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // No indicator when there is no tab at position, e.g. before setViewPager or after it
            // cleared the tabs.
            if (count > 0 && position < count) {
                View tab = getChildAt(position);
                float left = tab.getLeft();
                float right = tab.getRight();
                // Takes the colour of the tab the swipe starts from; the colour is not blended
                // toward the next tab's.
                int color = colorAt(position);
                // Blends both edges linearly: offset 0.25 from a tab at 0..100 toward one at
                // 100..250 gives 25..137.5.
                if (offset > 0f && position < count - 1) {
                    View next = getChildAt(position + 1);
                    left = offset * next.getLeft() + (1f - offset) * left;
                    right = offset * next.getRight() + (1f - offset) * right;
                }
                paint.setColor(color);
                canvas.drawRect(left, height - indicatorHeight, right, height, paint);
            }
            // A faint black line across the full width, drawn after the indicator and even with no
            // tabs.
            paint.setColor(0x26000000);
            canvas.drawRect(0, height - borderHeight, getWidth(), height, paint);
        }
    }
}
