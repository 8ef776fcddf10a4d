package com.ralrito.HXBTeacherEducation;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the screens that hold support fragments: clicks arrive in onChildClick.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onChildClick(v);
    }

    public abstract void onChildClick(View v);
}
