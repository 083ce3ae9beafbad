package com.belvovio.metadata.internal.text.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;

public class TextEscaper extends LayoutBase {
    public static String markerChar;
    public static String nullChar;

    public TextEscaper(Context context) {
    }

    public TextEscaper() {
        initialize(this);
    }

    protected static void initialize(TextEscaper textEscaper) {
    }

    // Each split/join pair replaces one character: XML special characters become entities,
    // the null character is dropped and the marker character becomes a space.
    public static String sanitize(String str) {
        return ((ObjectList) StringCompare.select(((ObjectList) StringCompare.select(((ObjectList) StringCompare.select(((ObjectList) StringCompare.select(((ObjectList) StringCompare.select(((ObjectList) StringCompare.select(((ObjectList) StringCompare.select(str, "&")).replaceWith("&amp;"), "\"")).replaceWith("&quot;"), "'")).replaceWith("&apos;"), ">")).replaceWith("&gt;"), "<")).replaceWith("&lt;"), nullChar)).replaceWith(""), markerChar)).replaceWith(" ");
    }

    // True when the text holds a character that sanitize would replace.
    public static boolean isPlainText(String str) {
        return CharUtils.containsAnyOf(str, ">") || CharUtils.containsAnyOf(str, "<") || CharUtils.containsAnyOf(str, "&") || CharUtils.containsAnyOf(str, "\"") || CharUtils.containsAnyOf(str, "'") || CharUtils.containsAnyOf(str, nullChar);
    }

    public static String formatFixed(double d, int i) {
        double dRound = (int) Math.round(d * Math.pow(10.0d, i));
        String str = "" + ObjectHelper.stringOf(Double.valueOf(dRound));
        int length = str.length();
        if (length <= i) {
            while (length < i) {
                str = "0" + str;
                length++;
            }
            return "0." + str;
        }
        return StringCompare.substring(str, 0, Integer.valueOf(str.length() - i)) + "." + StringCompare.substring(str, str.length() - i, null);
    }

    static {
        nullChar = "\u0000";
        markerChar = "\ua880";
    }
}
