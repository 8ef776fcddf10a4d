package com.ralrito.HXBTeacherEducation.view.easyplayer;

import java.util.Locale;

/**
 * Time formatting for the video player screens.
 */
public final class EasyUtil {

    private EasyUtil() {
    }

    /** "mm:ss", or "h:mm:ss" from one hour on; "-" in front when negativePrefix. */
    public static String getDurationString(long durationMs, boolean negativePrefix) {
        long seconds = Math.abs(durationMs) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
        return negativePrefix ? "-" + text : text;
    }
}
