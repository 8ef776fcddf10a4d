/*
 * Callbacks for moving an item between list positions and for dismissing one.
 */
package com.ralrito.HXBTeacherEducation.view.xrecyclerview;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
