/*
 * Works as the same incremental matcher as Iso2022JpEscapeDetector, with one extra sequence: after
 * 27, byte 38 is also accepted as a second byte, and 27 38 64 completes a switch to ASCII. Results
 * come back through the return value and the two one-element out arrays, and a count beyond 3
 * never matches.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

class Iso2022JpKatakanaEscapeDetector extends Iso2022JpDecoder {

    // Matches an escape sequence one byte at a time; count is the number of
    // bytes already accepted in current.
    @Override
    protected boolean matchEscape(byte[] current, int count, byte next, boolean[] changesCharset,
                                  Iso2022JpDecoder.Charset[] newCharset) {

        boolean result = false;

        // Reset first so callers can tell a completed switch from a partial prefix; newCharset[0]
        // is left unchanged unless a sequence completes.
        changesCharset[0] = false;

        switch (count) {
            case 0:
                if (next == (byte) 27)
                    result = true;
                break;
            case 1:
                if (current[0] == (byte) 27 && (next == (byte) 36 || next == (byte) 40 || next == (byte) 38))
                    result = true;
                break;
            case 2:
                if (current[0] == (byte) 27 && current[1] == (byte) 36
                        && (next == (byte) 64 || next == (byte) 66 || next == (byte) 40)) {
                    result = true;
                    if (next != (byte) 40) {
                        changesCharset[0] = true;
                        newCharset[0] = Iso2022JpDecoder.Charset.JIS_X_0208;
                    }
                } else if (current[0] == (byte) 27 && current[1] == (byte) 40
                        && (next == (byte) 66 || next == (byte) 72 || next == (byte) 73 || next == (byte) 74)) {
                    result = true;
                    changesCharset[0] = true;
                    if (next == (byte) 73) {
                        newCharset[0] = Iso2022JpDecoder.Charset.JIS_X_0201;
                    } else {
                        newCharset[0] = Iso2022JpDecoder.Charset.ASCII;
                    }
                } else if (current[0] == (byte) 27 && current[1] == (byte) 38 && next == (byte) 64) {
                    result = true;
                    changesCharset[0] = true;
                    newCharset[0] = Iso2022JpDecoder.Charset.ASCII;
                }
                break;
            case 3:
                // Only 27 36 40 can reach a fourth byte, and only 68 finishes it, switching to
                // JIS_X_0208.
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
