// Stand-in for the Tencent open SDK's Global: the current Application as a Context.
package com.tencent.open.utils;

import android.content.Context;

public class Global {

    /** The Application of this process, asked of the framework on each call. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no current application", e);
        }
    }
}
