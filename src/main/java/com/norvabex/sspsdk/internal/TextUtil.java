package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text helpers for views and config values.
 */
public abstract class TextUtil {
    /**
     * Colours every run of digits in the view's text with the highlight colour (0 = none).
     */
    public static void applyStyle(Context context, TextView view, int highlight) {
        CharSequence text = view.getText();
        if (highlight == 0 || text == null || text.length() == 0) {
            return;
        }
        SpannableString styled = new SpannableString(text);
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean digit = i < text.length() && Character.isDigit(text.charAt(i));
            if (digit && start < 0) {
                start = i;
            } else if (!digit && start >= 0) {
                styled.setSpan(new ForegroundColorSpan(highlight), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        view.setText(styled);
    }

    /**
     * Cuts the value to at most max characters and appends the suffix when it was cut.
     */
    public static String limit(int max, String value, String suffix) {
        if (value == null || value.length() <= max) {
            return value;
        }
        return value.substring(0, max) + suffix;
    }
}
