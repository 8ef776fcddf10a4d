package com.ralrito.HXBTeacherEducation.view.emoji;

import android.content.Context;
import android.text.SpannableString;

import com.ralrito.HXBTeacherEducation.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the face codes in chat text ("[微笑]") into the faces they stand for. The table is
 * R.array.view_emoji: each item is a code followed by its face. Unknown codes stay as they are.
 */
public class FaceConversionUtil {

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceConversionUtil instance;

    private final Map<String, String> faces = new HashMap<>();

    private FaceConversionUtil() {
    }

    public static FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /** Drops the instance and its table (the chat screen is closing). */
    public static void getNull() {
        instance = null;
    }

    /** Loads the face table. */
    public void getFileText(Context context) {
        if (!faces.isEmpty()) {
            return;
        }
        for (String item : context.getResources().getStringArray(R.array.view_emoji)) {
            int end = item.indexOf(']') + 1;
            faces.put(item.substring(0, end), item.substring(end));
        }
    }

    /** The text with each known face code replaced by its face; "" for null. */
    public SpannableString getExpressionString(Context context, String text) {
        if (text == null) {
            return new SpannableString("");
        }
        getFileText(context);
        StringBuffer out = new StringBuffer();
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            String face = faces.get(matcher.group());
            matcher.appendReplacement(out, Matcher.quoteReplacement(face != null ? face : matcher.group()));
        }
        matcher.appendTail(out);
        return new SpannableString(out);
    }
}
