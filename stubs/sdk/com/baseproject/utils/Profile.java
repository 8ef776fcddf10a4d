// Stand-in for the Youku player SDK's com.baseproject.utils.Profile: holds the application Context.
package com.baseproject.utils;

import android.content.Context;

public class Profile {

    /** The application; set by the app's Application in onCreate. */
    public static Context mContext;
}
