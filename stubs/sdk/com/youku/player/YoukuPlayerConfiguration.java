// Stand-in for the Youku player SDK's YoukuPlayerConfiguration: holds the application Context.
package com.youku.player;

import android.app.Application;
import android.content.Context;

public class YoukuPlayerConfiguration extends Application {

    /** The application; set by the app's Application in onCreate (or by this class when it is the base). */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
