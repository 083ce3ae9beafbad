/*
 * Recognises escape sequences one byte at a time for the stateful decoder. The caller passes the
 * bytes matched so far and the next byte. A true result with outGl1 false means the prefix is
 * still valid; outGl1 true marks a complete sequence, and outCharset names the character set it
 * selects. Lengths above three never match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charset;

class Iso2022EscapeMatcher extends StatefulCharsetDecoder {

    @Override
    protected boolean matchEscape(byte[] currentEscapeText, int currentLength, byte current, boolean[] outGl1, CharsetId[] outCharset) {
        boolean result = false;
        // Cleared first so a partial match never reports a finished designation. outCharset is
        // written only on completion, so callers should read it only when this flag is true.
        outGl1[0] = false;
        switch (currentLength) {
            case 0:
                if (current == (byte) '\u001B') result = true;
                break;
            case 1:
                if (currentEscapeText[0] == (byte) '\u001B' && (current == (byte) '$' || current == (byte) '(' || current == (byte) '&'))
                    result = true;
                break;
            case 2:
                if (currentEscapeText[0] == (byte) '\u001B') {
                    if (currentEscapeText[1] == (byte) '$') {
                        // '(' only extends the prefix toward ESC $ ( D and completes nothing; '@'
                        // or 'B' finishes a three-byte sequence selecting JIS_X_0208.
                        if (current == (byte) '@' || current == (byte) 'B' || current == (byte) '(') {
                            result = true;
                            if (current != (byte) '(') {
                                outGl1[0] = true;
                                outCharset[0] = CharsetId.JIS_X_0208;
                            }
                        }
                    } else if (currentEscapeText[1] == (byte) '(') {
                        if (current == (byte) 'B' || current == (byte) 'H' || current == (byte) 'I' || current == (byte) 'J') {
                            result = true;
                            outGl1[0] = true;
                            // Of the four accepted finals, only 'I' selects JIS_X_0201; 'B', 'H'
                            // and 'J' all select ASCII.
                            if (current == (byte) 'I') outCharset[0] = CharsetId.JIS_X_0201;
                            else outCharset[0] = CharsetId.ASCII;
                        }
                    } else if (currentEscapeText[1] == (byte) '&') {
                        if (current == (byte) '@') {
                            result = true;
                            outGl1[0] = true;
                            outCharset[0] = CharsetId.ASCII;
                        }
                    }
                }
                break;
            case 3:
                if (currentEscapeText[0] == (byte) '\u001B') {
                    if (currentEscapeText[1] == (byte) '$') {
                        if (currentEscapeText[2] == (byte) '(') {
                            // Reached only after ESC $ ( was accepted above; a final 'D' also
                            // selects JIS_X_0208.
                            if (current == (byte) 'D') {
                                result = true;
                                outGl1[0] = true;
                                outCharset[0] = CharsetId.JIS_X_0208;
                            }
                        }
                    }
                }
                break;
        }
        return result;
    }
}
