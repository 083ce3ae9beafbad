/*
 * Recognises ISO-2022-JP escape sequences one byte at a time: index is the byte's position within
 * the sequence and preBuffer holds the bytes already accepted before it. The return value says
 * whether the byte still fits a known sequence, while completed[0] and charset[0] report when a
 * sequence ends and which charset it selects. Any index above 3 falls through the switch and never
 * matches.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

class Iso2022JpEscapeMatcher extends EscapeSequenceMatcher {

    @Override
    protected boolean matchEscape(byte[] preBuffer, int index, byte currentByte, boolean[] completed, EscapeSequenceMatcher.EscapeCharset[] charset) {
        boolean flag = false;
        // Reset on every call, so completed[0] is true only for the byte that ends a sequence;
        // charset[0] is written only when a sequence ends.
        completed[0] = false;
        switch (index) {
            case 0:
                if (currentByte == 0x1B)
                    flag = true;
                break;
            case 1:
                if (preBuffer[0] == 0x1B && (currentByte == 0x24 || currentByte == 0x28))
                    flag = true;
                break;
            case 2:
                if (preBuffer[0] == 0x1B) {
                    if (preBuffer[1] == 0x24) {
                        // ESC $ @ and ESC $ B end here with JIS X 0208, while ESC $ ( is accepted
                        // but stays open for a fourth byte.
                        if (currentByte == 0x40 || currentByte == 0x42 || currentByte == 0x28) {
                            flag = true;
                            if (currentByte != 0x28) {
                                completed[0] = true;
                                charset[0] = EscapeSequenceMatcher.EscapeCharset.JIS_X_0208;
                            }
                        }
                    } else if (preBuffer[1] == 0x28) {
                        if (currentByte == 0x42 || currentByte == 0x48 || currentByte == 0x49 || currentByte == 0x4A) {
                            flag = true;
                            completed[0] = true;
                            if (currentByte == 0x49) {
                                charset[0] = EscapeSequenceMatcher.EscapeCharset.JIS_X_0201;
                            } else {
                                charset[0] = EscapeSequenceMatcher.EscapeCharset.ASCII;
                            }
                        }
                    }
                }
                break;
            case 3:
                // Only ESC $ ( D is four bytes long, and it also selects JIS X 0208.
                if (preBuffer[0] == 0x1B && preBuffer[1] == 0x24 &&
                        preBuffer[2] == 0x28 && currentByte == 0x44) {
                    flag = true;
                    completed[0] = true;
                    charset[0] = EscapeSequenceMatcher.EscapeCharset.JIS_X_0208;
                }
                break;
        }

        return flag;
    }
}
