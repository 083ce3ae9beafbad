/*
 * Encoder fallback that replaces each character the target encoding cannot represent with the text
 * \U+ followed by the character formatted by CharParser.formatChar with X4, then serves that text
 * one char at a time. UnicodeEscapeDecoder's \U+ pass reads the same form back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallbackBuffer;

public class EscapeFallbackBuffer extends EncoderFallbackBuffer {
    private String escaped = "";
    private int position = 0;

    @Override
    public int getRemaining() {
        return escaped.length() - position;
    }

    @Override
    public boolean fallback(char ch, int index) {
        escaped = escapeChar(ch);
        position = 0;
        return true;
    }

    @Override
    public boolean fallback(char high, char low, int index) {
        // A surrogate pair becomes two escapes back to back, one per UTF-16 unit, not one for the
        // code point.
        escaped = StringHelper.concatAll(new String[]{escapeChar(high), escapeChar(low)});
        position = 0;
        return true;
    }

    @Override
    public char getNextChar() {
        if (position < escaped.length()) {
            return escaped.charAt(position++);
        }

        // '\0' signals an empty buffer; getRemaining is 0 at that point.
        return '\0';
    }

    @Override
    public boolean movePrevious() {
        if (position == 0) {
            return false;
        }

        position--;
        return true;
    }

    private static String escapeChar(char ch) {
        return StringHelper.concatAll(new String[]{"\\U+", CharParser.formatChar(ch, "X4")});
    }
}
