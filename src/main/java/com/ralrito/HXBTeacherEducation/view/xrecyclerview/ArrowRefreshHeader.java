/*
 * Pull-to-refresh header: a LinearLayout holding an inflated header whose height follows the
 * user's drag. onMove adds each drag delta to the container height and resizes the arrow,
 * switching to release-to-refresh once the height passes mMeasuredHeight. releaseAction then
 * either starts refreshing, swapping in a frame animation and settling at mMeasuredHeight, or
 * animates back to 0. refreshComplete stamps the time view, sets DONE and calls reset 500 ms
 * later; reset collapses the header, hides the arrow and returns to NORMAL after another 500 ms.
 * States are compared by numeric order.
 */
package com.ralrito.HXBTeacherEducation.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;

import java.util.Date;

public class ArrowRefreshHeader extends LinearLayout implements
        BaseRefreshHeader {
    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private TextView mStatusTextView;
    /**
     * setState ignores a request for this same value, so each state's setup runs once per entry.
     */
    private int mState = STATE_NORMAL;
    private TextView mHeaderTimeView;
    /**
     * Recorded once in initView; it is the threshold for release-to-refresh and the resting height
     * while refreshing.
     */
    public int mMeasuredHeight;
    private android.view.ViewGroup.LayoutParams oldlp;

    private final static int ROTATE_ANIM_DURATION = 180;

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // 初始化顶部加载更多的控件
    private void initView() {
        // The container is added below with height 0, so the header starts collapsed; its height
        // is then driven only through mContainer's layout params.
        mContainer  = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.listview_header,null); 
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		lp.setMargins(0, 0, 0, 0); 
		setLayoutParams(lp); 
		setPadding(0, 0, 0, 0);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        setGravity(Gravity.BOTTOM);

        // These lookups search children of this view, so they must follow addView.
        mArrowImageView = (ImageView) findViewById(R.id.listview_header_arrow);
        oldlp  = mArrowImageView.getLayoutParams();
        mStatusTextView = (TextView) findViewById(R.id.refresh_status_textview);
        mHeaderTimeView = (TextView) findViewById(R.id.last_refresh_time);

        measure(-2, -2);
        mMeasuredHeight = getMeasuredHeight();

    }

    public void setArrowImageView(int resid) {
        mArrowImageView.setImageResource(resid);
    }

    public void setState(int state) {
        if (state == mState) return;
        if (state == STATE_REFRESHING) {	// 显示进度
        	// Refreshing enlarges the image to 150 by 150; the jump_page background must be an
        	// AnimationDrawable or the cast below fails.
        	ViewGroup.LayoutParams params = mArrowImageView.getLayoutParams();
    		params.height = 150;
    		params.width = 150;
    		mArrowImageView.setLayoutParams(params);
    		mArrowImageView.setBackgroundResource(R.drawable.jump_page);
            ((AnimationDrawable) mArrowImageView.getBackground()).start();
        } else if (state == STATE_DONE) {
            // 完成时保持当前图片
        } else {	// 显示箭头图片
        	// Undoes the GONE set by reset.
        	mArrowImageView.setVisibility(View.VISIBLE);
        	
        }
        switch (state) {
            case STATE_NORMAL:
                mStatusTextView.setText(R.string.listview_header_hint_normal);
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (mState != STATE_RELEASE_TO_REFRESH) {
                    mStatusTextView.setText(R.string.listview_header_hint_release);
                }
                break;
            case STATE_REFRESHING:
                mStatusTextView.setText(R.string.refreshing);
                break;
            case STATE_DONE:
                mStatusTextView.setText(R.string.refresh_done);
                break;
            default:
        }

        mState = state;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void refreshComplete() {
        // Stamped with the current moment, so friendlyTime normally takes its zero-seconds branch.
        mHeaderTimeView.setText(friendlyTime(new Date()));

        setState(STATE_DONE);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; until reset runs 500 ms later the state stays DONE.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 500);
    }

    public void setVisibleHeight(int height) {
        // Clamps negatives, e.g. -30 becomes 0.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }
    private void setArrowAnimation(float delta){
    	ViewGroup.LayoutParams layoutParams = mArrowImageView.getLayoutParams(); 
		// && binds before ||, so the image grows while below 150 and shrinks while above 50. The
		// limit is checked before adding, so 145 plus 20 gives 165.
		if (delta > 0 && layoutParams.height < 150 || delta < 0 && layoutParams.height > 50) {
			layoutParams.height = (int) (layoutParams.height + delta);	//改变控件大小
			layoutParams.width = (int) (layoutParams.width + delta);
			mArrowImageView.setLayoutParams(layoutParams);  
			mArrowImageView.invalidate();																	//重绘控件
		}
    }
    public void onMove(float delta) {
    	Log.e("--^_^-->onMove", delta + "");
        // An upward (negative) drag acts only while part of the header shows; at height 0, a delta
        // of -10 is ignored.
        if (getVisibleHeight() > 0 || delta > 0) {
        	setVisibleHeight((int) delta + getVisibleHeight());
            // Only NORMAL (0) and RELEASE_TO_REFRESH (1) pass; while refreshing or done, the drag
            // only resizes the header.
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态，更新箭头
            	setArrowAnimation(delta);
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height == 0) { // not visible.
            isOnRefresh = false;
        }

        // Only the normal or release-to-refresh state can start a refresh, and only this case
        // returns true.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (mState == STATE_REFRESHING && height <= mMeasuredHeight) {
        }
        // E.g. released at 300 with a smaller mMeasuredHeight: refreshing starts and the header
        // animates from 300 to mMeasuredHeight; otherwise it animates to 0.
        int destHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mState == STATE_REFRESHING) {
            destHeight = mMeasuredHeight;
        }
        smoothScrollTo(destHeight);

        return isOnRefresh;
    }

    public void reset() {
        // After refreshComplete the state is still DONE here, so drags during the 500 ms delay
        // skip the arrow logic in onMove.
        smoothScrollTo(0);
        Log.e("--^_^-->reset", "1");
        ViewGroup.LayoutParams layoutParams = mArrowImageView.getLayoutParams();  
        layoutParams.height = 20;	//改变控件大小
		layoutParams.width = 20;
		mArrowImageView.setLayoutParams(layoutParams);  
		mArrowImageView.invalidate();	// 重绘控件
		mArrowImageView.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    private void smoothScrollTo(int destHeight) {
        // Animates from the current height to destHeight over 200 ms, applying each frame via
        // setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static String friendlyTime(Date time) {
        int ct = (int) ((System.currentTimeMillis() - time.getTime()) / 1000);

        if (ct == 0) {
            return "刚刚";
        }

        if (ct > 0 && ct < 60) {
            return ct + "秒前";
        }

        if (ct >= 60 && ct < 3600) {
            // E.g. 90 s gives 1 minute; 7200 s skips to the hours branch and gives 2.
            return Math.max(ct / 60, 1) + "分钟前";
        }
        if (ct >= 3600 && ct < 86400)
            return ct / 3600 + "小时前";
        if (ct >= 86400 && ct < 2592000) { //86400 * 30
            int day = ct / 86400;
            return day + "天前";
        }
        // A month counts as 30 days and a year as 12 such months (360 days); e.g. 40 days gives 1
        // month.
        if (ct >= 2592000 && ct < 31104000) { //86400 * 30
            return ct / 2592000 + "月前";
        }
        // A future time makes ct negative, fails every range test and lands here, e.g. -5 gives 0.
        return ct / 31104000 + "年前";
    }

}
