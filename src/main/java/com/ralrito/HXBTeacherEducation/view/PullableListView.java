/*
 * A ListView that a pull-to-refresh container can query, and that loads more rows by itself when
 * scrolled to the end. A footer added in init shows the load state. When scrolling stops with the
 * footer as the last visible row, the list switches to LOADING and calls the OnLoadListener, and
 * the caller ends the load with finishLoading. Scroll callbacks also post top-or-not strings on
 * EventBus and toggle an optional back-to-top view.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;

import org.greenrobot.eventbus.EventBus;

public class PullableListView extends ListView implements Pullable, AbsListView.OnScrollListener {
    private OnLoadListener mOnLoadListener;

    private ImageView mLoadingView;
    private RelativeLayout loadinglayout;
    private Animation loadingAnimation;
    private View viewMore;
    private TextView mStateTextView;
    /**
     * True from the LOADING state until finishLoading picks another state. It blocks repeated load
     * calls and pull-down.
     */
    private boolean isLoading = false;
    /**
     * Set by the container through isRefreshing. While true, idle scroll events reset the footer
     * text instead of starting a load.
     */
    private boolean isRefreshing = false;
    private View topView;
    private View titleview;
    private ListAdapter adapter;

    public PullableListView(Context context) {
        super(context);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        viewMore = LayoutInflater.from(context).inflate(
                R.layout.load_more, null);
        mLoadingView = (ImageView) viewMore
                .findViewById(R.id.loading_icon);
        loadinglayout = (RelativeLayout) viewMore
                .findViewById(R.id.loadinglayout);

        loadingAnimation = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1500);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        mStateTextView = (TextView) viewMore
                .findViewById(R.id.loadstate_tv);
        // Added as a non-selectable footer. Its row index is the adapter count plus the header
        // count.
        addFooterView(viewMore, null, false);
        setOnScrollListener(this);

    }

    /**
     * Footer states. finishLoading accepts all of these except LOADING, which only loading()
     * enters.
     */
    public static final int INIT = 0;
    public static final int LOADING = 1;
    public static final int NONE = 2;
    public static final int SCUCESS = 3;
    public static final int FAILURE = 4;
    public static final int HIDE = 5;

    public void setVilibility(View view) {
        titleview = view;
    }

    private void changeState(int newState) {
        switch (newState) {
            case INIT:// 初始为“点击加载更多”
                isLoading = false;
                mLoadingView.clearAnimation();
                loadinglayout.setVisibility(View.GONE);
                mStateTextView.setText(R.string.more);
                break;
            case LOADING:// “加载更多”变成“正在加载...”，并显示旋转动画
                isLoading = true;
                mStateTextView.setText(R.string.loading);
                loadinglayout.setVisibility(View.VISIBLE);
                mLoadingView.startAnimation(loadingAnimation);
                break;
            case NONE:// 没有更多数据的状态
                isLoading = false;
                mLoadingView.clearAnimation();
                loadinglayout.setVisibility(View.GONE);
                mStateTextView.setText(R.string.nomore);
                break;
            case SCUCESS:
                isLoading = false;
                mLoadingView.clearAnimation();
                loadinglayout.setVisibility(View.GONE);
                mStateTextView.setText(R.string.more);
                break;
            case FAILURE:
                isLoading = false;
                mLoadingView.clearAnimation();
                loadinglayout.setVisibility(View.GONE);
                mStateTextView.setText(R.string.failure);
                break;
            // Hides the whole footer rather than just the spinner layout, and no state in this
            // class sets it visible again.
            case HIDE:
                isLoading = false;
                mLoadingView.clearAnimation();
                viewMore.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 完成加载，切换到指定状态
     */
    public void finishLoading(int state) {
        // LOADING and any unknown value fall through without a change, so isLoading stays as it
        // was.
        switch (state) {
            case INIT:
                changeState(INIT);
                break;
            case NONE:
                changeState(NONE);
                break;
            case SCUCESS:
                changeState(SCUCESS);
                break;
            case FAILURE:
                changeState(FAILURE);
                break;
            case HIDE:
                changeState(HIDE);
                break;
        }
    }

    /**
     * 设置加载更多的监听器
     */
    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadListener {
        public void onLoad();
    }

    /**
     * 加载更多
     */
    private void loading() {
        // The listener must be set before the list can reach its end, since it is called without a
        // null check.
        changeState(LOADING);
        mOnLoadListener.onLoad();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter passed in is kept, and its count is used with the header count to locate the
        // footer row.
        this.adapter = adapter;
    }


    public void setTopView(View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                smoothScrollToPosition(0);
            }
        });
        topView = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // At rest on the first row the list posts "visiable", and at rest anywhere lower it posts
        // "gone". Subscribers receive these plain strings.
        if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0) {
            EventBus.getDefault().post("visiable");
        }

        if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem > 0) {
            EventBus.getDefault().post("gone");

        }
        // 判断屏幕的状态
        if (isRefreshing) {
            mStateTextView.setText(R.string.more);
        } else if (adapter != null) {
            int headerCount = getHeaderViewsCount();
            // 只有当屏幕停止滚动且滚到底部时才开始加载
            if (lastItem == adapter.getCount() + headerCount
                    && scrollState == SCROLL_STATE_IDLE) {
                if (!isLoading)
                    loading();
            }
        }
    }

    private int lastItem;

    private int firstVisibleItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItems, int viewCount, int count) {
        this.firstVisibleItem = firstVisibleItems;
        // Index of the last visible row: a first row of 18 with 4 rows visible gives 21.
        lastItem = firstVisibleItems + viewCount - 1;

        if (adapter != null) {
            int headerCount = getHeaderViewsCount();
            // While the footer is off screen and nothing is loading, its text is cleared.
            if (lastItem < adapter.getCount() + headerCount) {
                if (!isLoading)
                    mStateTextView.setText("");
            }
            if (topView != null) {
                // The back-to-top view appears once the first visible row index reaches 15 and
                // hides below that. Its visibility is only set when it changes.
                if (firstVisibleItems >= 15) {
                    if (topView.getVisibility() == GONE)
                        topView.setVisibility(VISIBLE);
                } else if (topView.getVisibility() == VISIBLE) {
                    topView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public boolean canPullDown() {
        boolean returnValue = false;
        try {
            // No pull-down is allowed while a footer load runs, so the two loads do not overlap.
            if (isLoading) {
                return returnValue;
            }
            if (getCount() == 0) {
                // 没有item的时候也可以下拉刷新
                returnValue = true;
            } else if (getFirstVisiblePosition() == 0
                    && getChildAt(0).getTop() >= 0) {
                // 滑到ListView的顶部了
                returnValue = true;
            }
        } catch (Exception e) {
            // Any exception, such as a missing first child, is logged, and the method returns
            // false.
            Log.e("canPullDown", e.toString());
        }
        return returnValue;
    }

    @Override
    public void isRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

}
