package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 Text markers.

 */
public final class TextMarkers {
    /**
     BOM.

     The prefix.
     */
    public static final String prefix = CharHelper.fromCodePoint(65279);

    /**
     The leading marker.
     */
    public static final String leadingMarker = CharHelper.fromCodePoint(16191);

    /**
     BOM followed by CR.

     The line break.
     */
    public static final String lineBreak = StringHelper.concat(prefix, "\r");

    /**
     Ensures the prefix.

     @param text The text.
     @return Text with ensured prefix.
     */
    public static String ensurePrefix(String text) {
        // Empty input becomes a line break, which already starts with the prefix.
        if (StringHelper.isNullOrEmpty(text))
            text = TextMarkers.lineBreak;

        if (!StringHelper.equals(CharHelper.charToString(text.charAt(0)), prefix))
            text = StringHelper.concat(prefix, text);

        return text;
    }

    /**
     Normalizes the prefix.

     @param text The text.
     @return Text without leading markers and with ensured prefix.
     */
    public static String normalizePrefix(String text) {
        if (StringHelper.isNullOrEmpty(text))
            text = TextMarkers.prefix;

        // Leading markers are stripped before the prefix check. trimChars removes them from both
        // ends of the text.
        if (StringHelper.equals(CharHelper.charToString(text.charAt(0)), leadingMarker))
            text = StringHelper.trimChars(text, StringHelper.toCharSet(leadingMarker));

        // If the text was made only of markers, it is empty here and becomes the prefix.
        if (StringHelper.isNullOrEmpty(text))
            text = TextMarkers.prefix;

        if (!StringHelper.equals(CharHelper.charToString(text.charAt(0)), prefix))
            text = StringHelper.concat(prefix, text);

        return text;
    }
}
