/*
 * Stand-in for the device framework's TextUtils.getPrefixCharForIndian, which stock Android lacks.
 * It gives the characters of the text that the keyword matches at its first case-insensitive
 * occurrence; the paint, which the device uses to measure combined Indic glyphs, is not needed.
 */
package com.sec.android.text;

import android.text.TextPaint;

public final class IndianTextUtils {

    private IndianTextUtils() {
    }

    public static char[] getPrefixCharForIndian(TextPaint paint, String text, char[] keyword) {
        String key = new String(keyword);
        if (key.length() == 0 || text.length() != text.toLowerCase().length()) {
            return null;
        }
        int start = text.toLowerCase().indexOf(key.toLowerCase());
        return start < 0 ? null : text.substring(start, start + key.length()).toCharArray();
    }
}
