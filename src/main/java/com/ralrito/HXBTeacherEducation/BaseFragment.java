package com.ralrito.HXBTeacherEducation;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments: lazyLoad runs when the fragment becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
