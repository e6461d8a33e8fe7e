package calendar;

import android.content.Context;

import java.util.Locale;

/**
 * Shows digits in Arabic-Indic form when the language contains "ar", as the activities do.
 */
public class DigitFormatter {

    public static String format(Context context, String text) {
        if (!Locale.getDefault().getLanguage().contains("ar")) {
            return text;
        }
        // Each ASCII digit is shifted to U+0660 plus its value, so '4' becomes U+0664; every other
        // character passes through unchanged.
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return result.toString();
    }
}
