package com.cl.bdj.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * String.split at a literal separator: "/a/b" gives {"", "a", "b"}, "a;b;" gives {"a", "b"};
     * null gives an empty array.
     */
    public static String[] split(String s, char separator) {
        if (null == s) {
            return new String[0];
        }
        return s.split(Pattern.quote(String.valueOf(separator)));
    }

    /**
     * Decimal value left-padded with '0' to width digits: (1, 5) gives "00001". Wider values are
     * kept whole; a negative value keeps its sign in front ((-1, 3) gives "-01").
     */
    public static String toZeroPadString(int value, int width) {
        if (value < 0) {
            return "-" + toZeroPadString(String.valueOf(-(long) value), width - 1);
        }
        return toZeroPadString(String.valueOf(value), width);
    }

    /**
     * s left-padded with '0' to width characters; a longer s is returned as is, null counts as "".
     */
    public static String toZeroPadString(String s, int width) {
        if (null == s) {
            s = "";
        }
        return (s.length() >= width) ? s : "0".repeat(width - s.length()) + s;
    }

    /**
     * Replaces the stream number that follows key in a bd:// locator with value as three digits:
     * ("bd://PLAYLIST:00001.V1:001&V2:000&P:000", "&V2:", 2) gives
     * "bd://PLAYLIST:00001.V1:001&V2:002&P:000". Without key the locator is returned unchanged.
     */
    public static String replaceStream(String loc, String key, int value) {
        int start = loc.indexOf(key);
        if (start < 0) {
            return loc;
        }
        start += key.length();
        int end = start;
        while (end < loc.length() && Character.isDigit(loc.charAt(end))) {
            end++;
        }
        return loc.substring(0, start) + toZeroPadString(value, 3) + loc.substring(end);
    }
}
