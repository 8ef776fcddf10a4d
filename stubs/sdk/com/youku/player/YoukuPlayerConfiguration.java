// Stand-in for the Youku player SDK's YoukuPlayerConfiguration: holds the application Context.
package com.youku.player;

import android.content.Context;

public class YoukuPlayerConfiguration {

    /** The application; set by the app's Application in onCreate. */
    public static Context context;
}
