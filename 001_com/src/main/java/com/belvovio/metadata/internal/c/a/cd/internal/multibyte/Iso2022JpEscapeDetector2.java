package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

/**
 * Helper class for detect escape sequences used by ISO-2022 JP encoding.
 */
class Iso2022JpEscapeDetector2 extends EscapeSequenceDetector {

    /**
     * Checks whether the given byte continues an escape sequence.
     *
     * @param bytes Pending incoming bytes in escape sequence
     * @param numBytes Count of bytes stored in bytes array
     * @param byte1 Current incoming byte
     * @param charSetChanged Resulting value indicating pending escape sequence have been processed
     * @param newSet Resulting new set of characters
     * @return true if byte1 is escape sequence; otherwise false
     */
    @Override
    protected boolean isEscapeSequence(byte[] bytes, int numBytes, byte byte1, boolean[] charSetChanged, CharacterSet[] newSet) {
        // Called once per incoming byte; numBytes says how many escape bytes are already pending,
        // so each case checks one position.
        boolean isEscapeSequence = false;
        // not changing result by default
        charSetChanged[0] = false;

        switch (numBytes) {
            case 0:
                // check first escape sequence character
                if (byte1 == 0x1b) {
                    isEscapeSequence = true;
                }
                break;

            case 1:
                // should be ESC sequence
                if (bytes[0] == 0x1b && (byte1 == 0x24 || byte1 == 0x28 || byte1 == 0x26)) {
                    isEscapeSequence = true;
                }
                break;

            case 2:
                if (bytes[0] == 0x1b) {
                    // [ESC][044][x]
                    if (bytes[1] == 0x24) {
                        // With 0x28 the sequence is not finished yet, so no set change is reported
                        // and the fourth byte is handled under case 3.
                        if (byte1 == 0x40 || byte1 == 0x42 || byte1 == 0x28) {
                            isEscapeSequence = true;
                            if (byte1 != 0x28) {
                                charSetChanged[0] = true;
                                newSet[0] = CharacterSet.JIS_X_0208;
                            }
                        }
                    } else if (bytes[1] == 0x28) {
                        if (byte1 == 0x42 || byte1 == 0x48 || byte1 == 0x49 || byte1 == 0x4A) {
                            isEscapeSequence = true;
                            charSetChanged[0] = true;
                            if (byte1 == 0x49) {
                                newSet[0] = CharacterSet.JIS_X_0201;
                            } else {
                                newSet[0] = CharacterSet.ASCII;
                            }
                        }
                    } else if (bytes[1] == 0x26) {
                        // ESC & @ is accepted as complete and reported as a switch to ASCII.
                        if (byte1 == 0x40) {
                            isEscapeSequence = true;
                            charSetChanged[0] = true;
                            newSet[0] = CharacterSet.ASCII;
                        }
                    }
                }
                break;
            case 3:
                /*
                 * [ESC][044][050][104] is treated as JIS X 0208
                 */
                if (bytes[0] == 0x1b && bytes[1] == 0x24 && bytes[2] == 0x28 && byte1 == 0x44) {
                    isEscapeSequence = true;
                    charSetChanged[0] = true;
                    newSet[0] = CharacterSet.JIS_X_0208;
                }
                break;
        }

        // Returns false for numBytes above 3, so an escape sequence can never be longer than four
        // bytes.
        return isEscapeSequence;
    }

}
