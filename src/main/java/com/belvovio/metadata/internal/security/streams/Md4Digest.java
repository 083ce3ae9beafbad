/*
 * Computes a 16-byte digest incrementally. update copies input into a 64-byte block buffer and
 * compresses each full block into a four-word state. digest pads the leftover bytes with a 0x80
 * marker, zeros and the message length in bits, compresses the last block or two, and writes the
 * state out little-endian. The constructor resets the state, and reset can be called to start a
 * new message.
 */
package com.belvovio.metadata.internal.security.streams;

// MD4 message digest.
class Md4Digest {

    /**
     * buffer holds the bytes of the current partial block. bufferOffset counts them and stays
     * between 0 and 63 between calls. byteCount is the total input length that goes into the
     * padding.
     */
    private final byte[] buffer = new byte[64];
    private int bufferOffset;
    private long byteCount;
    private int[] digestState = new int[4];
    private int[] blockWords = new int[16];

    Md4Digest() {
        reset();
    }

    public void reset() {
        bufferOffset = 0;
        byteCount = 0L;
        // These are the standard MD4 initial chaining values; digest results depend on them
        // exactly.
        digestState[0] = 0x67452301;
        digestState[1] = 0xefcdab89;
        digestState[2] = 0x98badcfe;
        digestState[3] = 0x10325476;
    }

    public byte[] digest() {
        byte[] out = new byte[16];
        finish(out, 0, 16);
        return out;
    }

    /**
     * Each state word is written low byte first. For example, 0x67452301 becomes 01 23 45 67.
     */
    private void writeState(byte[] out, int offset) {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                out[offset + row * 4 + col] = (byte) (digestState[row] >>> 8 * col);
    }

    private void finish(byte[] out, int offset, int length) {
        // Padding example: after 3 bytes, the marker goes at index 3 and zeros fill up to 56,
        // followed by the 64-bit length 24, low byte first. If more than 56 bytes are pending
        // after the marker, for example 61, the block is zero-filled to 64 and compressed, and a
        // second block carries the zeros and the length. With exactly 56 bytes after the marker,
        // the length still fits in the same block.
        buffer[bufferOffset++] = (byte) 0x80;

        int limit = 64 - 8;
        if (bufferOffset > limit) {
            while (bufferOffset < 64) buffer[bufferOffset++] = 0;
            processBlock(buffer, 0);
            bufferOffset = 0;
        }

        while (bufferOffset < limit) buffer[bufferOffset++] = 0;

        long bits = byteCount * 8L;
        for (int shift = 0; shift < 64; shift += 8)
            buffer[bufferOffset++] = (byte) (int) (bits >>> shift);

        processBlock(buffer, 0);
        writeState(out, offset);
    }

    /**
     * Tops up the pending block before moving on. For example, with bufferOffset 10 and length
     * 100, 54 bytes complete the block and are compressed, then the remaining 46 are kept, leaving
     * bufferOffset at 46. Input shorter than the free space is only copied into the buffer.
     */
    public void update(byte[] input, int offset, int length) {
        byteCount += length;

        int fill;
        while (length >= (fill = 64 - bufferOffset)) {
            System.arraycopy(input, offset, buffer, bufferOffset, fill);
            processBlock(buffer, 0);
            length -= fill;
            offset += fill;
            bufferOffset = 0;
        }

        System.arraycopy(input, offset, buffer, bufferOffset, length);
        bufferOffset += length;
    }

    private void processBlock(byte[] block, int offset) {
        // Assembles sixteen 32-bit words from the block, low byte first.
        for (int w = 0; w < 16; w++)
            blockWords[w] = block[offset++] & 0xff | (block[offset++] & 0xff) << 8
                    | (block[offset++] & 0xff) << 16 | (block[offset++] & 0xff) << 24;

        int h0 = digestState[0];
        int h1 = digestState[1];
        int h2 = digestState[2];
        int h3 = digestState[3];

        // Three rounds of 16 steps follow. Each step replaces one of the four working values,
        // rotating which one is replaced, so the names x, y and z only track the latest values.
        // The second and third rounds read the message words in their own fixed orders.
        int x0 = round1(h0, h1, h2, h3, blockWords[0], 3);
        int x1 = round1(h3, x0, h1, h2, blockWords[1], 7);
        int x2 = round1(h2, x1, x0, h1, blockWords[2], 11);
        int x3 = round1(h1, x2, x1, x0, blockWords[3], 19);
        int x4 = round1(x0, x3, x2, x1, blockWords[4], 3);
        int x5 = round1(x1, x4, x3, x2, blockWords[5], 7);
        int x6 = round1(x2, x5, x4, x3, blockWords[6], 11);
        int x7 = round1(x3, x6, x5, x4, blockWords[7], 19);
        int x8 = round1(x4, x7, x6, x5, blockWords[8], 3);
        int x9 = round1(x5, x8, x7, x6, blockWords[9], 7);
        int x10 = round1(x6, x9, x8, x7, blockWords[10], 11);
        int x11 = round1(x7, x10, x9, x8, blockWords[11], 19);
        int x12 = round1(x8, x11, x10, x9, blockWords[12], 3);
        int x13 = round1(x9, x12, x11, x10, blockWords[13], 7);
        int x14 = round1(x10, x13, x12, x11, blockWords[14], 11);
        int x15 = round1(x11, x14, x13, x12, blockWords[15], 19);

        int y0 = round2(x12, x15, x14, x13, blockWords[0], 3);
        int y1 = round2(x13, y0, x15, x14, blockWords[4], 5);
        int y2 = round2(x14, y1, y0, x15, blockWords[8], 9);
        int y3 = round2(x15, y2, y1, y0, blockWords[12], 13);
        int y4 = round2(y0, y3, y2, y1, blockWords[1], 3);
        int y5 = round2(y1, y4, y3, y2, blockWords[5], 5);
        int y6 = round2(y2, y5, y4, y3, blockWords[9], 9);
        int y7 = round2(y3, y6, y5, y4, blockWords[13], 13);
        int y8 = round2(y4, y7, y6, y5, blockWords[2], 3);
        int y9 = round2(y5, y8, y7, y6, blockWords[6], 5);
        int y10 = round2(y6, y9, y8, y7, blockWords[10], 9);
        int y11 = round2(y7, y10, y9, y8, blockWords[14], 13);
        int y12 = round2(y8, y11, y10, y9, blockWords[3], 3);
        int y13 = round2(y9, y12, y11, y10, blockWords[7], 5);
        int y14 = round2(y10, y13, y12, y11, blockWords[11], 9);
        int y15 = round2(y11, y14, y13, y12, blockWords[15], 13);

        int z0 = round3(y12, y15, y14, y13, blockWords[0], 3);
        int z1 = round3(y13, z0, y15, y14, blockWords[8], 9);
        int z2 = round3(y14, z1, z0, y15, blockWords[4], 11);
        int z3 = round3(y15, z2, z1, z0, blockWords[12], 15);
        int z4 = round3(z0, z3, z2, z1, blockWords[2], 3);
        int z5 = round3(z1, z4, z3, z2, blockWords[10], 9);
        int z6 = round3(z2, z5, z4, z3, blockWords[6], 11);
        int z7 = round3(z3, z6, z5, z4, blockWords[14], 15);
        int z8 = round3(z4, z7, z6, z5, blockWords[1], 3);
        int z9 = round3(z5, z8, z7, z6, blockWords[9], 9);
        int z10 = round3(z6, z9, z8, z7, blockWords[5], 11);
        int z11 = round3(z7, z10, z9, z8, blockWords[13], 15);
        int z12 = round3(z8, z11, z10, z9, blockWords[3], 3);
        int z13 = round3(z9, z12, z11, z10, blockWords[11], 9);
        int z14 = round3(z10, z13, z12, z11, blockWords[7], 11);
        int z15 = round3(z11, z14, z13, z12, blockWords[15], 15);

        // The latest values are added back into the state in the A, B, C, D order: z12, z15, z14,
        // z13.
        digestState[0] += z12;
        digestState[1] += z15;
        digestState[2] += z14;
        digestState[3] += z13;
    }

    private int round1(int a, int b, int c, int d, int x, int s) {
        int t = a + (b & c | ~b & d) + x;
        // This is a rotate left by s. Subtraction binds before the shift, so the right shift is by
        // 32 - s bits.
        return t << s | t >>> 32 - s;
    }

    private int round2(int a, int b, int c, int d, int x, int s) {
        // The bit function gives each bit the majority of b, c and d. round1 instead chooses c or
        // d by b, and round3 uses their parity.
        int t = a + (b & (c | d) | c & d) + x + 0x5a827999;
        return t << s | t >>> 32 - s;
    }

    private int round3(int a, int b, int c, int d, int x, int s) {
        int t = a + (b ^ c ^ d) + x + 0x6ed9eba1;
        return t << s | t >>> 32 - s;
    }

}
