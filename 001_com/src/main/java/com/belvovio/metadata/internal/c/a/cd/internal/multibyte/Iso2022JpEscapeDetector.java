/*
 * Recognizes escape sequences byte by byte for the decoder. Each call reports whether next extends
 * the bytes matched so far into a valid prefix, and on the byte that completes a switching
 * sequence it reports the new charset through the one-element arrays. The sequences accepted are
 * 27 36 64, 27 36 66 and 27 36 40 68 (JIS_X_0208), 27 40 73 (JIS_X_0201), and 27 40 followed by
 * 66, 72 or 74 (ASCII).
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

class Iso2022JpEscapeDetector extends Iso2022JpDecoder {

    // Matches an escape sequence one byte at a time; count is the number of
    // bytes already accepted in current.
    @Override
    protected boolean matchEscape(byte[] current, int count, byte next, boolean[] changesCharset,
                                  Iso2022JpDecoder.Charset[] newCharset) {

        boolean result = false;

        // Cleared on every call, so a true result with this still false means only a prefix was
        // accepted; newCharset is written only when this becomes true.
        changesCharset[0] = false;

        // A count above 3 matches no case and returns false.
        switch (count) {
            case 0:
                if (next == (byte) 27)
                    result = true;
                break;
            case 1:
                if (current[0] == (byte) 27 && (next == (byte) 36 || next == (byte) 40))
                    result = true;
                break;
            case 2:
                if (current[0] == (byte) 27 && current[1] == (byte) 36 && (
                        next == (byte) 64 || next == (byte) 66 || next == (byte) 40)) {
                    result = true;
                    // 27 36 40 is accepted without a charset change because it still needs the
                    // fourth byte 68.
                    if (next != (byte) 40) {
                        changesCharset[0] = true;
                        newCharset[0] = Iso2022JpDecoder.Charset.JIS_X_0208;
                    }
                } else if (current[0] == (byte) 27 && current[1] == (byte) 40 && (
                        next == (byte) 66 || next == (byte) 72 || next == (byte) 73 || next == (byte) 74)) {
                    result = true;
                    changesCharset[0] = true;
                    if (next == (byte) 73) {
                        newCharset[0] = Iso2022JpDecoder.Charset.JIS_X_0201;
                    } else {
                        newCharset[0] = Iso2022JpDecoder.Charset.ASCII;
                    }
                }
                break;
            case 3:
                if (current[0] == (byte) 27 && current[1] == (byte) 36 && current[2] == (byte) 40 && next == (byte) 68) {
                    result = true;
                    changesCharset[0] = true;
                    newCharset[0] = Iso2022JpDecoder.Charset.JIS_X_0208;
                }
                break;
        }

        return result;
    }
}
