/*
 * A ViewPager that swallows exceptions thrown by its parent class's touch handling and reports the
 * event as not handled instead.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewViewpager extends ViewPager {

    public PreviewViewpager(Context context) {
        super(context);

    }

    public PreviewViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 忽略父类拦截触摸事件时抛出的异常
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // Any exception here means the pager does not intercept, so the touch goes on to the
            // child view.
            result = false;
        }

        return result;
    }

    // 忽略父类处理触摸事件时抛出的 IllegalArgumentException
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is caught here; other exceptions still propagate.
            result = false;
        }

        return result;
    }
}
