/*
 * Recognizes this encoding's escape sequences one byte at a time. checkEscape receives the escape
 * bytes accepted so far and the next byte, and returns whether that byte continues a known
 * sequence. When the byte completes a sequence that selects a character set, it reports that set
 * through one-element arrays used as output parameters.
 */
package com.belvovio.metadata.internal.encoding.japanese;

class Iso2022JpEscapeDetector extends EscapeSequenceDetector {

    @Override
    protected boolean checkEscape(byte[] escape, int escapeLength, byte currentByte, boolean[] switchesCharSet, CharSet[] charSet) {
        boolean isEscape = false;
        // This is cleared on every call, so accepting ESC, a second byte or the '(' of ESC $ (
        // never reports a switch. charSet[0] is written only together with a switch; otherwise it
        // keeps the caller's value.
        switchesCharSet[0] = false;

        switch (escapeLength) {
            case 0:
                if (currentByte == 0x1B) isEscape = true;
                break;
            case 1:
                if (escape[0] == 0x1B && (currentByte == '$' || currentByte == '('))
                    isEscape = true;
                break;
            case 2:
                if (escape[0] == 0x1B) {
                    if (escape[1] == '$') {
                        if (currentByte == '@' || currentByte == 'B' || currentByte == '(') {
                            isEscape = true;
                            // ESC $ ( selects nothing yet. Case 3 completes it only when the
                            // fourth byte is 'D'.
                            if (currentByte != '(') {
                                switchesCharSet[0] = true;
                                charSet[0] = CharSet.JIS_X_0208;
                            }
                        }
                    } else if (escape[1] == '(') {
                        if (currentByte == 'B' || currentByte == 'H' || currentByte == 'I' || currentByte == 'J') {
                            isEscape = true;
                            switchesCharSet[0] = true;
                            // 'I' selects JIS_X_0201, while 'B', 'H' and 'J' all select ASCII.
                            charSet[0] = currentByte == 'I' ? CharSet.JIS_X_0201 : CharSet.ASCII;
                        }
                    }
                }
                break;
            // An escape longer than three bytes matches no case and returns false.
            case 3:
                if (escape[0] == 0x1B && escape[1] == '$' && escape[2] == '(' && currentByte == 'D') {
                    isEscape = true;
                    switchesCharSet[0] = true;
                    charSet[0] = CharSet.JIS_X_0208;
                }
                break;
        }
        return isEscape;
    }
}
