/*
 * Matches the same escape sequences as the plain ISO-2022-JP matcher, fed one byte per call with
 * index as the position and preBuffer as the earlier bytes, and adds the three-byte ESC & @
 * sequence. It returns true while the byte still fits a known sequence and sets completed[0] and
 * charset[0] once one ends. Any index above 3 never matches.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

class Iso2022JpExtendedEscapeMatcher extends EscapeSequenceMatcher {

    @Override
    protected boolean matchEscape(byte[] preBuffer, int index, byte currentByte, boolean[] completed, EscapeSequenceMatcher.EscapeCharset[] charset) {
        boolean flag = false;
        completed[0] = false;
        switch (index) {
            case 0:
                if (currentByte == 0x1B)
                    flag = true;
                break;
            case 1:
                // 0x26 is accepted as a second byte here in addition to $ and (, which opens the
                // ESC & @ branch below.
                if (preBuffer[0] == 0x1B && (currentByte == 0x24 ||
                        currentByte == 0x28 || currentByte == 0x26))
                    flag = true;
                break;
            case 2:
                if (preBuffer[0] == 0x1B) {
                    if (preBuffer[1] == 0x24) {
                        // ESC $ ( is not complete here, since it needs the D checked at index 3.
                        if (currentByte == 0x40 || currentByte == 0x42 || currentByte == 0x28) {
                            flag = true;
                            if (currentByte != 0x28) {
                                completed[0] = true;
                                charset[0] = EscapeCharset.JIS_X_0208;
                            }
                        }
                    } else if (preBuffer[1] == 0x28) {
                        if (currentByte == 0x42 || currentByte == 0x48
                                || currentByte == 0x49 || currentByte == 0x4A) {
                            flag = true;
                            completed[0] = true;
                            if (currentByte == 0x49) {
                                charset[0] = EscapeCharset.JIS_X_0201;
                            } else {
                                charset[0] = EscapeCharset.ASCII;
                            }
                        }
                    } else if (preBuffer[1] == 0x26 && currentByte == 0x40) {
                        // ESC & @ ends at three bytes and selects ASCII.
                        flag = true;
                        completed[0] = true;
                        charset[0] = EscapeCharset.ASCII;
                    }
                }
                break;
            case 3:
                // The only four-byte form is ESC $ ( D, which selects JIS X 0208.
                if (preBuffer[0] == 0x1B && preBuffer[1] == 0x24 &&
                        preBuffer[2] == 0x28 && currentByte == 0x44) {
                    flag = true;
                    completed[0] = true;
                    charset[0] = EscapeCharset.JIS_X_0208;
                }
                break;
        }

        return flag;
    }
}
