/*
 * Contract that lets a pull-to-refresh container ask whether pulling may start, and report
 * refreshing.
 */
package com.ralrito.HXBTeacherEducation.view;

/**
 * 定义了一个可下拉的View必须实现的接口
 *
 */

public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     *
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    void isRefreshing(boolean isRefreshing);
}
