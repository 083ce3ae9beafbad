package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Decodes data in the UTF7 charset.
 */
public class Utf7Decoder extends BufferedDecoder {

    private byte[] base64Chars;
    private byte[] base64Values;

    // Used for assembly of 16-bit bases64 values
    private int bits = 0;
    /**
     * -1 means direct mode; 0 or more means inside a '+' shifted run, counting buffered bits.
     */
    private int bitCount = -1;

    // Used for state of '+' sign
    private boolean sawPlus = false;

    public Utf7Decoder(com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding) {
        super(encoding);
        initTables();
    }

    /// <inheritdoc/>
    @Override
    public int getMaxCharCount(int byteCount) {
        // At most one char per byte, with one spare for empty input.
        return byteCount == 0 ? 1 : byteCount;
    }

    /// <inheritdoc/>
    @Override
    public void reset() {
        super.reset();
        bits = 0;
        bitCount = -1;
        sawPlus = false;
    }

    /// <inheritdoc/>
    @Override
    protected void decodeNext(DecodeState state) {
        byte b = state.bytes[state.byteIndex++];
        if (bitCount >= 0) {
            decodeBase64Byte(state, b);
        } else if (b == '+') {
            bitCount = 0;
            sawPlus = true;
        } else if ((b & 0xff) < 127) {
            state.writeChar((char)b);
        } else {
            // Invalid byte value; the fallback is only one byte
            flushFallback(state, new byte[] { b }, state.byteIndex - 1);
        }
    }

    private void emitIfValid(DecodeState state, int c) {
        if (c >= 0) {
            state.writeChar((char)c);
        }
    }

    private void decodeBase64Byte(DecodeState state, byte b) {

        // Handle case where first byte of character is not a valid base64 byte
        if ((b & 0xff) >= 128 || base64Values[b & 0xff] < 0) {

            bitCount = -1;
            // Any non-base64 byte ends the run; a '-' is consumed, other bytes go to the fallback.
            if ((b & 0xff) != '-') {
                flushFallback(state, new byte[] { b }, state.byteIndex - 1);
            } else if (sawPlus) {
                emitIfValid(state, '+');
            }
        } else {
            sawPlus = false;
            // Base64 bytes are below 128 here, so b indexes the table directly. The leftover bits
            // stay in bits; only bitCount shrinks.
            bits = (bits << 6) | base64Values[b];
            bitCount += 6;

            // Emit a 16-bit char if possible
            if (bitCount >= 16) {
                // After three base64 bytes bitCount is 18, so the top 16 bits form the char and 2
                // bits carry over.
                emitIfValid(state, (bits >> (bitCount - 16)) & 0xFFFF);
                bitCount -= 16;
            }
        }
    }

    private void initTables() {

        // Initialize base64 char table
        String lookup =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        base64Chars = new byte[64];
        for (int i = 0; i < 64; i++) {
            base64Chars[i] = (byte)lookup.charAt(i);
        }

        // Initialize base64 value table
        base64Values = new byte[128];
        for (int i = 0; i < 128; i++) {
            // 0xFF as a byte reads as -1, marking bytes that are not base64.
            base64Values[i] = (byte)0xFF;
        }
        for (int i = 0; i < 64; i++) {
            base64Values[base64Chars[i]] = (byte)i;
        }
    }
}
