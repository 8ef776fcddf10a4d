package com.ralrito.HXBTeacherEducation.util;

import android.content.Context;

/**
 * Whether the chat screen is in front: "1" resumed, "0" paused or closed, "2" stopped. The push
 * receiver opens a pushed chat directly only while it is "1".
 */
public class SharedPerferencesUtil {

    private static final String FILE = "isChat";

    public static void saveIsChat(Context context, String state) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("isChat", state).apply();
    }

    public static String readIsChat(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("isChat", "0");
    }
}
