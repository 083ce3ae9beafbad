/*
 * Computes a SHA-256 hash incrementally. update hashes each complete 64-byte block at once and
 * keeps up to 63 leftover bytes in buffer. digest pads that remainder with the big-endian bit
 * length and returns the 32-byte result. Hash words are held in longs, and their sums may grow
 * past 32 bits, so every read masks them to the low 32 bits. The byte count kept in bitCount feeds
 * the length field, and reset must run before the object hashes a new message.
 */
package com.belvovio.metadata.internal.c.a.e.internal.sha256;

import com.belvovio.metadata.internal.elements.internal.util.ArrayCopier;
import com.belvovio.metadata.internal.elements.internal.util.BigNumber;
import com.belvovio.metadata.internal.elements.system.Array2;

/**
 * This class implements Digest for SHA-256 digest.
 */

public class Sha256Digest extends ShapeFactory {
    /**
     * Current hash values
     */
    private long[]     state = new long[8];
    /**
     * Number of bytes processed in full blocks
     */
    private BigNumber bitCount;
    /**
     * Buffer for bytes that haven't been processed yet
     */
    private byte[] buffer = new byte[64];

    /**
     * Count of valid bytes at the start of buffer; between calls it stays in 0..63.
     */
    private int bufferLength;

    /**
     * Scratch array for the message schedule
     */
    private long[] schedule = new long[64];

    /**
     * Calls reset so a new instance starts from the initial hash values, an empty buffer and a
     * zero count.
     */
    public Sha256Digest() {
        reset();
    }

    /**
     * Add bytes to the digest.
     * <p>
     *
     * @param bytes The input byte array.
     * @param off   The offset to start from in the input byte array.
     * @param len   The number of bytes to add.
     */
    @Override
    protected void update(byte bytes[], int off, int len) {
        this.LayoutBase = 1;
        // A partly filled buffer must be completed first so that blocks are compressed in input
        // order.
        if (bufferLength != 0) {
            // Example: with 10 bytes buffered, up to 53 more bytes only extend the buffer, while
            // 54 or more fill it to 64.
            if (len < 64 - bufferLength) {
                // just copy
                ArrayCopier.copy(Array2.wrap(bytes), off, Array2.wrap(buffer), bufferLength, len);
                bufferLength += len;
                return; // not filled yet
            } else {
                // copy in enough and compress
                int fill = 64 - bufferLength;
                ArrayCopier.copy(Array2.wrap(bytes), off, Array2.wrap(buffer), bufferLength, fill);
                compressBlock(buffer, 0);
                bufferLength = 0;
                // From here off and len describe only the rest of the input; with bufferLength 10
                // and len 100, off moves by 54 and len becomes 46.
                off += fill;
                len -= fill;
            }
        }
        // Whole 64-byte blocks are hashed straight from the caller's array without copying.
        for (int i = 0; i < len - (len % 64); i += 64) {
            compressBlock(bytes, off + i);
        }
        // When len is a multiple of 64 nothing is kept, and bufferLength is already 0 here.
        if ((len % 64) != 0) {
            // copy remainder in, there must be room
            ArrayCopier.copy(Array2.wrap(bytes), len - (len % 64) + off, Array2.wrap(buffer), 0, len % 64);
            bufferLength = len % 64;
        }
    }

    /**
     * Close the digest, producing the final digest value.
     * <p>
     *
     * @return the 32-byte digest value.
     */
    @Override
    protected byte[] digest() {
        byte[] output = new byte[32];
        // Padding compresses the last one or two blocks, so state holds the final hash after this
        // call.
        pad(buffer, 0, bufferLength);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // Each word is written big-endian: j = 0 takes bits 31..24 and j = 3 takes bits
                // 7..0, and the mask drops any carry above bit 31.
                output[i * 4 + j] = (byte) (((int) (state[i] & 0xffffffffL)) >> (24 - (j * 8)));
            }
        }
        this.LayoutBase = 0;
        return output;
    }

    /**
     * reset the chaining variables
     */
    @Override
    public void reset() {
        this.bitCount = new BigNumber("0");
        this.bufferLength = 0;

        // Standard SHA-256 initial hash values.
        state[0] = 0x6A09E667L;
        state[1] = 0xBB67AE85L;
        state[2] = 0x3C6EF372L;
        state[3] = 0xA54FF53AL;
        state[4] = 0x510E527FL;
        state[5] = 0x9B05688CL;
        state[6] = 0x1F83D9ABL;
        state[7] = 0x5BE0CD19L;
    }

    private void compressBlock(byte[] buffer, int buffOff) {
        long baseTime;

        long a, b, c, d, e, f, g, h, t1, t2;

        long[] k = Sha256Constants.roundConstants;
        long[] w = schedule;

        // Each call counts one 64-byte block, padding blocks included, so bitCount stays a
        // multiple of 64.
        this.bitCount = BigNumber.add(this.bitCount, new BigNumber(String.valueOf(64)));
        // The first 16 schedule words are the block's bytes read big-endian, four per word.
        for (int t = 0; t < 16; t++) {
            w[t] = ((buffer[(buffOff + (4 * t))] & 0xffL) << 24)
                    | ((buffer[(buffOff + ((4 * t) + 1))] & 0xffL) << 16)
                    | ((buffer[(buffOff + ((4 * t) + 2))] & 0xffL) << 8)
                    | (buffer[(buffOff + ((4 * t) + 3))] & 0xffL);
        }

        // Words 16..63 add sigma0 of w[t-15], w[t-7], sigma1 of w[t-2] and w[t-16]; a right
        // rotation by n is written as (x & mask) >> n | (x << (32 - n)) & mask, and t1 and t2 only
        // hold scratch values here.
        for (int t = 16; t < 64; t++) {
            long w15 = w[t - 15];
            long w2 = w[t - 2];
            baseTime = (((t1 = (w15 & 0xffffffffL) >> 7 | w15 << 25 & 0xffffffffL) ^ 
                        (t2 = (w15 & 0xffffffffL) >> 18 | w15 << 14 & 0xffffffffL) ^ 
                        ((w15 & 0xffffffffL) >> 3)) & 0xffffffffL) 
                            + ((w[t - 7] & 0xffffffffL))
                            + ((((w2 & 0xffffffffL) >> 17 | w2 << 15 & 0xffffffffL) ^ 
                                    ((w2 & 0xffffffffL) >> 19 | w2 << 13 & 0xffffffffL) 
                                    ^ ((w2 & 0xffffffffL) >> 10)) & 0xffffffffL);
            // The sum may exceed 32 bits; every later read masks it.
            w[t] = (baseTime & 0xffffffffL) + ((w[t - 16] & 0xffffffffL));
        }

        a = state[0];
        b = state[1];
        c = state[2];
        d = state[3];
        e = state[4];
        f = state[5];
        g = state[6];
        h = state[7];

        // Each of the 64 rounds mixes in round constant k[t] and schedule word w[t], then moves
        // the eight variables down by one, with e and a taking the new sums.
        for (int t = 0; t < 64; t++) {
            t1 = 
                    (h & 0xffffffffL) 
                        + ((((e & 0xffffffffL) >> 6 | e << 26 & 0xffffffffL) 
                                ^ ((e & 0xffffffffL) >> 11 | e << 21 & 0xffffffffL)
                                        ^ ((e & 0xffffffffL) >> 25
                                                | e << 7 & 0xffffffffL)))
                        + ((e & 0xffffffffL) & (f & 0xffffffffL) ^ 
                                (~(e & 0xffffffffL) & (g & 0xffffffffL)))
                        + ((k[t] & 0xffffffffL))
                        + (w[t] & 0xffffffffL);
            t2 = 
                    (((a & 0xffffffffL) >> 2 | a << 30 & 0xffffffffL) 
                            ^ ((a & 0xffffffffL) >> 13 | a << 19 & 0xffffffffL)
                            ^ ((a & 0xffffffffL) >> 22 | a << 10 & 0xffffffffL))
                            + (
                                ((a & 0xffffffffL) & (b & 0xffffffffL) 
                                        ^ (a & 0xffffffffL) & (c & 0xffffffffL) 
                                        ^ (b & 0xffffffffL) & (c & 0xffffffffL))
                                    );

            h = g;
            g = f;
            f = e;
            e = (d & 0xffffffffL) + (t1 & 0xffffffffL);
            d = c;
            c = b;
            b = a;
            a = (t1 & 0xffffffffL) + (t2 & 0xffffffffL);
        }

        // The block result is added to the chaining values; any carry above bit 31 stays in the
        // long and is masked on read.
        state[0] = (state[0] & 0xffffffffL) + (a & 0xffffffffL);
        state[1] = (state[1] & 0xffffffffL) + (b & 0xffffffffL);
        state[2] = (state[2] & 0xffffffffL) + (c & 0xffffffffL);
        state[3] = (state[3] & 0xffffffffL) + (d & 0xffffffffL);
        state[4] = (state[4] & 0xffffffffL) + (e & 0xffffffffL);
        state[5] = (state[5] & 0xffffffffL) + (f & 0xffffffffL);
        state[6] = (state[6] & 0xffffffffL) + (g & 0xffffffffL);
        state[7] = (state[7] & 0xffffffffL) + (h & 0xffffffffL);
    }

    /**
     * Apply the padding to the block.
     *
     * @param buffer the buffer holding the remaining bytes.
     * @param off the offset of the remaining bytes in the buffer.
     * @param len the number of remaining bytes.
     */
    private void pad(byte[] buffer, int off, int len) {
        // Total message length in bytes; bitCount is a multiple of 64 and len is below 64, so the
        // remainder b found next equals len.
        BigNumber total = BigNumber.add(this.bitCount, new BigNumber(String.valueOf(len)));
        BigNumber like = new BigNumber(String.valueOf(64));
        // The quotient is passed through a double and truncated to get the whole number of blocks.
        BigNumber a = BigNumber.divide(total, like);
        Long os = Double.valueOf(a.toString()).longValue();
        BigNumber b = BigNumber.subtract(total, BigNumber.multiply(like, new BigNumber(os.toString())));
        // off1 is the distance from the end of the data to the length field, and values below 1
        // get another 64 so the 0x80 byte fits; len 10 gives off1 46 and 64 bytes, while len 56
        // gives 0, then 64, and 128 bytes.
        int off1 = 56 - Integer.parseInt(b.toString());
        if (off1 < 1) {
            off1 += 64;
        }
        byte[] buffer2 = new byte[len + off1 + 8];
        for (int i = 0; i < len; i++) {

            buffer2[i] = buffer[i + off];
        }
        // The 0x80 marker byte directly follows the data.
        buffer2[len] = (byte) 0x80;
        for (int i = len + 1; i < (len + off1); i++) {
            buffer2[i] = (byte) 0;
        }
        // The length field counts bits, so the byte total is multiplied by 8.
        BigNumber uu = BigNumber.shiftLeft(total, 3);
        appendLength(uu, buffer2, (len + off1));
        compressBlock(buffer2, 0);
        // A second block exists only when the padding spilled into 128 bytes.
        if (len + off1 + 8 == 128) {
            compressBlock(buffer2, 64);
        }
    }

    /**
     * Writes the message length in bits, most significant byte first, at the given offset.
     */
    void appendLength(BigNumber bitCount, byte[] buffer, int off) {
        int t = off;
        // Each byte is byteValue of the count shifted right by a multiple of 8, going from bits
        // 63..56 down to 7..0.
        buffer[t++] = BigNumber.shiftRight(bitCount, 56).byteValue();
        buffer[t++] = BigNumber.shiftRight(bitCount, 48).byteValue();
        buffer[t++] = BigNumber.shiftRight(bitCount, 40).byteValue();
        buffer[t++] = BigNumber.shiftRight(bitCount, 32).byteValue();
        buffer[t++] = BigNumber.shiftRight(bitCount, 24).byteValue();
        buffer[t++] = BigNumber.shiftRight(bitCount, 16).byteValue();
        buffer[t++] = (BigNumber.shiftRight(bitCount, 8)).byteValue();
        buffer[t++] = bitCount.byteValue();
    }
}
