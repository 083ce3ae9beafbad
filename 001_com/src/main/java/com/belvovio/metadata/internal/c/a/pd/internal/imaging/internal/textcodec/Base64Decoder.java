/*
 * Decodes UTF-7 style text. Bytes below 127 are copied as chars until a '+' starts a base64 run.
 * Inside a run, each alphabet byte adds 6 bits to accumulator, and every 16 collected bits become
 * one char. A byte outside the alphabet ends the run. accumulator, bitCount and sawPlus carry over
 * between calls until reset, so a run may span several inputs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallback;

public class Base64Decoder extends AbstractDecoder {
    private byte[] encodeTable;
    private byte[] decodeTable;
    private int accumulator = 0;
    /**
     * -1 outside a base64 run; otherwise the number of bits in accumulator not yet written, 0 to
     * 15 between bytes.
     */
    private int bitCount = -1;
    /**
     * Set on '+' and cleared by the first base64 digit, so "+-" yields a literal '+'.
     */
    private boolean sawPlus = false;

    public Base64Decoder(DecoderFallback fallback) {
        super(fallback);
        buildTables();
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        // Each input byte yields at most one char; zero bytes still reserve 1.
        return (byteCount == 0) ? 1 : byteCount;
    }

    @Override
    public void reset() {
        super.reset();
        accumulator = 0;
        bitCount = -1;
        sawPlus = false;
        // keep tables
    }

    @Override
    protected void decodeChunk(DecodeBuffer buffer) {
        byte b = buffer.bytes[buffer.bytePos++];
        if (bitCount >= 0) {
            decodeBase64Byte(buffer, b);
        } else {
            if (b == '+') {
                bitCount = 0;
                sawPlus = true;
                return;
            }

            int i = 0xff & b;
            // i is the unsigned byte value; 127 and above go to the fallback instead of being
            // copied.
            if (i < 127) {
                buffer.putChar((char) b);
            } else {
                emitFallback(buffer, new byte[] {b}, buffer.bytePos - 1);
            }
        }
    }

    private void emitChar(DecodeBuffer buffer, int i) {
        if (i >= 0) {
            buffer.putChar((char) i);
        }
    }

    private void decodeBase64Byte(DecodeBuffer buffer, byte b) {
        // Checked before indexing, as decodeTable covers only 0 to 127.
        if ((0xff & b) >= 128 || decodeTable[b & 0xff] < 0) {
            bitCount = -1;
            // '-' ends the run silently unless it directly follows '+'; any other byte ends it and
            // goes to the fallback.
            if ((0xff & b) != '-') {
                emitFallback(buffer, new byte[]{b}, buffer.bytePos - 1);
            } else if (sawPlus) {
                emitChar(buffer, '+');
            }
        } else {
            sawPlus = false;
            accumulator = (accumulator << 6) | decodeTable[b];
            bitCount += 6;
            // Example "+AGE-": A, G and E give 0, 6 and 4; after E the accumulator is 388 with 18
            // bits, so 388 >> 2 = 97 ('a') is written and 2 bits remain.
            if (bitCount >= 16) {
                emitChar(buffer, (accumulator >> (bitCount - 16)) & 0xffff);
                bitCount -= 16;
            }
        }
    }

    private void buildTables() {
        encodeTable = new byte[64];
        for (int i = 0; i < 64; i++) {
            encodeTable[i] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
        }
        // Entries outside the alphabet stay -1, which decodeBase64Byte treats as the end of a run.
        decodeTable = new byte[128];
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }

        for (int i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte)i;
        }
    }
}
