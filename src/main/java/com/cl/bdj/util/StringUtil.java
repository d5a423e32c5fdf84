package com.cl.bdj.util;

import java.util.ArrayList;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Splits s at every separator, like String.split with a literal separator: a leading
     * separator gives a leading empty string ("/a/b" gives {"", "a", "b"}), empty strings between
     * separators are kept, trailing empty strings are dropped ("a;b;" gives {"a", "b"}). A string
     * without the separator gives {s}; null gives an empty array.
     */
    public static String[] split(String s, char separator) {
        if (null == s) {
            return new String[0];
        }
        if (s.indexOf(separator) < 0) {
            return new String[] { s };
        }
        ArrayList parts = new ArrayList();
        int start = 0;
        int next;
        while ((next = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, next));
            start = next + 1;
        }
        parts.add(s.substring(start));
        int size = parts.size();
        while (size > 0 && ((String) parts.get(size - 1)).length() == 0) {
            size--;
        }
        return (String[]) parts.subList(0, size).toArray(new String[size]);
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
        if (s.length() >= width) {
            return s;
        }
        StringBuffer buf = new StringBuffer(width);
        for (int i = s.length(); i < width; i++) {
            buf.append('0');
        }
        return buf.append(s).toString();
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
