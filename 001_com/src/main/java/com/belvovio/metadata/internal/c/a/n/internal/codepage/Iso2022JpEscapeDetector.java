/*
 * Recognises ISO-2022-JP escape sequences one byte at a time: the caller passes the bytes
 * collected so far and the next byte, and learns whether the sequence can still go on. A true
 * result with single[0] false means a valid prefix. With single[0] true the sequence is complete,
 * and esc[0] names the character set it selects.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

class Iso2022JpEscapeDetector extends EscapeSequenceMatcher {
    
    // count is the number of bytes already buffered in pending; b is the next byte
    @Override
    protected boolean matchEscape(byte[] pending, int count, byte b, boolean[] single, EscapeCharset[] esc) {
        boolean result = false;
        // Cleared first, so a true result means a prefix unless a branch below completes the
        // sequence. esc[0] is left untouched when nothing completes.
        single[0] = false;
        switch (count) {
            case 0:
                if (b == 0x1b)
                    result = true;
                break;
            case 1:
                if (pending[0] == 0x1b && (b == '$' || b == '(' || b == '&'))
                    result = true;
                break;
            case 2:
                if (pending[0] == 0x1b) {
                    if (pending[1] == '$') {
                        if (b == '@' || b == 'B' || b == '(') {
                            result = true;
                            // ESC $ ( is only a prefix that needs a fourth byte, which case 3
                            // handles.
                            if (b != '(') {
                                single[0] = true;
                                esc[0] = EscapeCharset.JIS_X_0208;
                            }
                        }
                    } else if (pending[1] == '(') {
                        if (b == 'B' || b == 'H' || b == 'I' || b == 'J') {
                            result = true;
                            single[0] = true;
                            if (b == 'I') {
                                esc[0] = EscapeCharset.JIS_X_0201;
                            } else {
                                esc[0] = EscapeCharset.ASCII;
                            }
                        }
                    } else if (pending[1] == '&' && b == '@') {
                        result = true;
                        single[0] = true;
                        esc[0] = EscapeCharset.ASCII;
                    }
                }
                break;
            case 3:
                if (pending[0] == 0x1b && pending[1] == '$' && pending[2] == '(' && b == 'D') {
                    result = true;
                    single[0] = true;
                    esc[0] = EscapeCharset.JIS_X_0208;
                }
                break;
            // No accepted sequence is longer than four bytes, so a fifth byte never matches.
            default:
                break;
        }
        return result;
    }
}
