/*
 * Exposes four static strings through plain getters; the fields are private and not final, but no
 * method here changes them.
 */
package com.belvovio.metadata.internal.mime;

public class Defaults {
    private static String prefix = Strings2.decode(new byte[]{});
    private static String suffix = Strings2.decode(new byte[]{});
    private static String nullText = "";
    private static String blankText = "";

    public static String getPrefix() {
        return prefix;
    }

    public static String getSuffix() {
        return suffix;
    }

    public static String getNullText() {
        return nullText;
    }

    public static String getBlankText() {
        return blankText;
    }
}
