package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Decodes data in the UTF8 charset.
 */
public class Utf8Decoder extends BufferedDecoder {

    public Utf8Decoder(com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding) {
        super(encoding);
    }

    /// <inheritdoc/>
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException(
                    "byteCount", "Non-negative number required.");
        }
        // One char per byte plus one.
        return byteCount + 1;
    }

    @Override
    protected void decodeNext(DecodeState state) {
        byte b1 = state.bytes[state.byteIndex++];
        if (isAscii(b1)) {
            emitAscii(state, b1);
        } else if (isTwoByteLead(b1)) {
            decodeTwoByte(state, b1);
        } else if (isThreeByteLead(b1)) {
            decodeThreeByte(state, b1);
        } else if (isFourByteLead(b1)) {
            decodeFourByte(state, b1);
        } else {
            // Continuation bytes, 0xC0, 0xC1 and lead bytes above 0xF4 each go to the fallback as
            // a single byte.
            flushTail(state, 1);
        }
    }

    private void emitAscii(DecodeState state, int b) {
        appendChar(state, (char)b);
    }

    private void decodeTwoByte(DecodeState state, int b) {
        if (state.byteIndex <= state.byteLimit - 1) {
            byte b2 = state.bytes[state.byteIndex];

            // Validate the bytes
            if ((b2 & 0xC0) != 0x80) {
                flushTail(state, 1);
                return;
            }

            // The XOR with 0x0F80 removes the 110 and 10 marker bits, which sign extension in b
            // and b2 would otherwise leave.
            appendChar(state, (char)(((b << 6) ^ b2 ^ (char)0x0F80)));
            state.byteIndex++;
        } else {
            // Steps back so the lead byte is kept with the tail when it is deferred or flushed.
            state.byteIndex--;
            decodeRemaining(state);
        }
    }

    private void decodeThreeByte(DecodeState state, int b) {
        if (state.byteIndex <= state.byteLimit - 1) {
            byte b2 = state.bytes[state.byteIndex];

            // Validate the second byte
            if ((b2 & 0xC0) != 0x80) {

                // Two byte sequence was definitely bad; flush the lead byte
                flushTail(state, 1);
                return;
            }

            // If the first byte is 0xE0 and the second byte is below 0xA0,
            // the final value would be below 0x800.
            if (b == (byte) 0xE0 && (b2 & 0xE0) == 0x80) {

                // Skip the third byte
                state.byteIndex++;
                flushTail(state, 2);
                return;
            }

            // Decode the other two bytes and check for another fallback
            state.byteIndex++;
            if (state.byteIndex <= state.byteLimit - 1) {
                byte b3 = state.bytes[state.byteIndex];

                // The third byte must be valid or we fallback 2 bytes
                if ((b3 & 0xC0) != 0x80) {
                    flushTail(state, 2);
                    return;
                }

                // Prepare the char
                char c = (char)((b << 12) ^ (b2 << 6) ^ (b3 ^ (char)0xFFFE1F80));

                // Surrogate code points are invalid here; use the fallback
                if (isValidChar(c)) {
                    flushTail(state, 2);
                } else {
                    appendChar(state, c);
                    state.byteIndex++;
                }
            } else {
                // Rewinds to the lead byte so both bytes are held or flushed together.
                state.byteIndex -= 2;
                decodeRemaining(state);
            }
        } else {
            state.byteIndex--;
            decodeRemaining(state);
        }
    }

    private void decodeFourByte(DecodeState state, int b) {
        if (state.byteIndex <= state.byteLimit - 1) {
            byte b2 = state.bytes[state.byteIndex];

            // Validate the second byte
            if ((b2 & 0xC0) != 0x80) {

                // Two byte sequence was definitely bad; flush the lead byte
                flushTail(state, 1);
                return;
            }

            // Ensure that the final value lies between 0x10000 and 0x10FFFF.
            int testChar = ((b << 6) | (b2 & 0x3F)) & 0x1F0;
            // Keeps the value within 0x10000 to 0x10FFFF; for example F0 80 gives 0 and F4 90
            // gives 0x110, and both are rejected.
            if (testChar < 0x10 || testChar > 0x100) {
                state.byteIndex++;
                flushTail(state, 2);
                return;
            }

            // There are three bytes left; check for their presence
            state.byteIndex++;
            if (state.byteIndex <= state.byteLimit - 1) {
                byte b3 = state.bytes[state.byteIndex];

                // The third byte must be valid or we fallback 2 bytes
                if ((b3 & 0xC0) != 0x80) {
                    flushTail(state, 2);
                    return;
                }

                state.byteIndex++;
                if (state.byteIndex <= state.byteLimit - 1) {
                    byte b4 = state.bytes[state.byteIndex];

                    // The final byte must be valid or we fallback 3 bytes
                    if ((b4 & 0xC0) != 0x80) {
                        flushTail(state, 3);
                        return;
                    }

                    // Prepare the chars
                    int v = ((b << 18) ^ (b2 << 12) ^
                            (b3 << 6) ^ (b4 ^ 0x381F80));

                    // This should be outside the BMP by definition, so we just
                    // add the chars.
                    appendChar(state, highSurrogate(v));
                    appendChar(state, lowSurrogate(v));
                    state.byteIndex++;
                } else {
                    // Only 3 bytes
                    state.byteIndex -= 3;
                    decodeRemaining(state);
                }
            } else {
                state.byteIndex -= 2;
                decodeRemaining(state);
            }
        } else {
            // Not enough bytes; just skip back the byte we read
            state.byteIndex--;
            decodeRemaining(state);
        }
    }

    private boolean isAscii(int b) {
        // Bytes are signed, so 0x00 through 0x7F are the non-negative values.
        return b >= 0;
    }
    
    private boolean isTwoByteLead(int b) {
        // The lead byte for two bytes is in the form 110xxxxx;
        // lead bytes 0xC0 and 0xC1 would give overlong forms and are invalid.
        return (b >> 5 == -2) && ((b & 0x1e) != 0);
    }

    private boolean isThreeByteLead(int b) {
        // The lead byte for three bytes is in the form 1110xxxx
        return (b >> 4 == -2);
    }

    private boolean isFourByteLead(int b) {
        // The lead byte for four bytes is in the form 11110xxx;
        // where xxx <= 100.
        return (b >> 3 == -2) && ((b & 0xf) <= 4);
    }
}
