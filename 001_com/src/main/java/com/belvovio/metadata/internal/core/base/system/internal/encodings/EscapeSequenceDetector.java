/*
 * Recognises escape sequences one byte at a time. Each call gets the bytes already held and the
 * next byte, and reports whether that byte still continues a known sequence beginning with ESC
 * (27). Three-byte sequences complete after ESC $, ESC ( or ESC &. The four-byte ESC $ ( D
 * completes after the ESC $ ( prefix. A finished sequence names the character set for the text
 * that follows.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

class EscapeSequenceDetector extends EscapeSequenceDecoder {
    EscapeSequenceDetector() {
    }

    /**
     * Returns whether nextByte extends the pending bytes into a prefix of a recognised sequence.
     * complete[0] and charset[0] act as out-parameters, and charset[0] is written only when a
     * sequence finishes.
     */
    @Override
    protected boolean matchEscapeSequence(byte[] pendingBytes, int pendingByteCount, byte nextByte, boolean[] complete, EscapeSequenceDecoder.CharacterSet[] charset) {
        boolean matched = false;
        // Cleared on every call, so a caller sees true only for the byte that closes a sequence.
        complete[0] = false;
        check:
        switch (pendingByteCount) {
            case 0:
                // Any first byte other than 27 is not an escape.
                matched = nextByte == 27;
                break;
            case 1:
                // After ESC, only '$' (36), '(' (40) or '&' (38) can follow.
                matched = pendingBytes[0] == 27 && (nextByte == 36 || nextByte == 40 || nextByte == 38);
                break;
            case 2:
                byte finalByte;
                if (pendingBytes[0] == 27) {
                    if (pendingBytes[1] == 36) {
                        finalByte = nextByte;
                        switch (finalByte) {
                            case 40:
                                // ESC $ ( is only a prefix; the sequence continues
                                matched = true;
                            // These final bytes and any unlisted one leave matched false, which
                            // rejects the sequence.
                            case 39:
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                            case 45:
                            case 46:
                            case 47:
                            default:
                                break check;
                            // ESC $ @ and ESC $ B both complete at three bytes.
                            case 64:
                            case 66:
                                matched = true;
                                complete[0] = true;
                                charset[0] = EscapeSequenceDecoder.CharacterSet.JIS_X_0208;
                                break check;
                        }
                    } else if (pendingBytes[1] == 40) {
                        finalByte = nextByte;
                        switch (finalByte) {
                            case 66:
                            case 72:
                            case 73:
                            case 74:
                                matched = true;
                                complete[0] = true;
                                // Example: ESC ( I (27, 40, 73) selects JIS_X_0201, while ESC ( B,
                                // ESC ( H and ESC ( J all select ASCII.
                                if (nextByte == 73) {
                                    charset[0] = EscapeSequenceDecoder.CharacterSet.JIS_X_0201;
                                } else {
                                    charset[0] = EscapeSequenceDecoder.CharacterSet.ASCII;
                                }
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                            case 71:
                            case 75:
                            case 76:
                            case 77:
                            default:
                                break check;
                        }
                    } else if (pendingBytes[1] == 38 && nextByte == 64) {
                        matched = true;
                        complete[0] = true;
                        charset[0] = EscapeSequenceDecoder.CharacterSet.ASCII;
                    }
                }
                break;
            case 3:
                // Only D (68) completes the prefix that case 40 above accepted; any other fourth
                // byte is rejected.
                if (pendingBytes[0] == 27 && pendingBytes[1] == 36 && pendingBytes[2] == 40 && nextByte == 68) {
                    matched = true;
                    complete[0] = true;
                    charset[0] = EscapeSequenceDecoder.CharacterSet.JIS_X_0208;
                }
        }

        return matched;
    }
}
