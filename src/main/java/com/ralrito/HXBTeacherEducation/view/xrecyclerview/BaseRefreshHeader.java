/*
 * Contract for a pull-to-refresh header, with ordered states 0 to 3, drag offsets, release
 * handling and completion.
 */
package com.ralrito.HXBTeacherEducation.view.xrecyclerview;

interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float offset);

    boolean releaseAction();

    void refreshComplete();
}
