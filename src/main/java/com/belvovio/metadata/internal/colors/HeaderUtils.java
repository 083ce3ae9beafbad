/*
 * Returns the trimmed text after the first colon of a header line, or the whole trimmed line when
 * there is no colon.
 */
package com.belvovio.metadata.internal.colors;

class HeaderUtils   {
    static final char[] quoteChars = {'\'', '=', '"'};

    public static String headerValue(String value) {
        int start = value.indexOf(':');
        return value.substring(start + 1).trim();
    }

}
