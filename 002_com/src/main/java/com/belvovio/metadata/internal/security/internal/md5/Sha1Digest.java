/*
 * Computes a 16-byte digest with the three-round MD4 scheme. update appends bytes to a 64-byte
 * buffer and compresses each full block into four 32-bit state words through processBlock. finish
 * pads the message, appends its bit length, writes the state out little-endian and resets. Words
 * are held in longs masked with 0xffffffffL to get unsigned 32-bit arithmetic. Every finish
 * returns the same digest array, so the next finish overwrites an earlier result.
 */
package com.belvovio.metadata.internal.security.internal.md5;

import com.belvovio.metadata.internal.core.common.shared.ms.System.SystemArray;

public class Sha1Digest {
    /**
     * Four chaining words, set to fixed starting values by reset and added to after each block.
     */
    private long[] state = new long[4];
    /**
     * Bytes of the block still being collected.
     */
    private byte[] buffer = new byte[64];
    /**
     * Message length in bits, low word in [0] and high word in [1].
     */
    private long[] count = new long[2];
    private byte[] digest = new byte[16];
    /**
     * Scratch holding the 16 little-endian words of the block being compressed.
     */
    private long[] block = new long[16];

    public Sha1Digest() {
        this.reset();

    }

    public final byte[] hash(byte[] buf) {
        // Any bytes given earlier to update become part of the same digest.
        return this.hashRange(buf, 0, buf.length);
    }

    public final byte[] hashRange(byte[] buf, int start, int count) {
        this.update(buf, start, count);
        return this.finish();
    }

    private void reset() {
        this.count[0] = 0L;
        this.count[1] = 0L;
        this.state[0] = 1732584193L;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878L;
        SystemArray.clear(SystemArray.wrap(this.buffer), 0, 64);
        SystemArray.clear(SystemArray.wrap(this.block), 0, 16);
    }

    public final void update(byte[] buf, int start, int count) {
        // Bytes already buffered: the bit count divided by 8, modulo 64.
        int index = (int) (this.count[0] >> 3 & 63L);
        // bit count is kept as two unsigned 32-bit words
        this.count[0] = (this.count[0] & 0xffffffffL) + (count << 3 & 0xffffffffL) & 0xffffffffL;
        // A low word smaller than the bits just added means it wrapped, so one is carried into the
        // high word.
        if (this.count[0] < (long) (count << 3)) {
            ++this.count[1];
        }

        // count >> 29 supplies the bits of count * 8 that lie above 32 bits.
        this.count[1] = (this.count[1] & 0xffffffffL) + (count >> 29 & 0xffffffffL) & 0xffffffffL;
        int partlen = 64 - index;
        int i = 0;
        // With 10 bytes buffered and count 100, partlen is 54: the buffer is filled and
        // compressed, no further 64-byte run fits, and the last 46 bytes go to the start of the
        // buffer.
        if (count >= partlen) {
            SystemArray.copyBytes(SystemArray.wrap(buf), start, SystemArray.wrap(this.buffer), index, partlen);
            processBlock(this.state, this.buffer, 0);
            // Further full blocks are compressed straight from the caller's array.
            for (i = partlen; i + 63 < count; i += 64) {
                processBlock(this.state, buf, start + i);
            }

            index = 0;
        }
        // Leftover bytes, fewer than 64, wait in the buffer for the next update or finish.
        SystemArray.copyBytes(SystemArray.wrap(buf), start + i, SystemArray.wrap(this.buffer), index, count - i);
    }

    public final byte[] finish() {
        byte[] bits = new byte[8];
        // The length is captured before padding, because the padding updates change count.
        wordsToBytes(bits, this.count);
        long index = this.count[0] >> 3 & 63L;
        // Padding brings the length to 56 modulo 64 so the 8 length bytes close a block: a 3-byte
        // message gets 53 padding bytes, and index 60 gets 60 and spans two blocks. padlen is
        // always 1 to 64, so padding never returns null here.
        int padlen = (int)(index < 56L ? 56L - index : 120L - index);
        this.update(padding(padlen), 0, padlen);
        this.update(bits, 0, 8);
        wordsToBytes(this.digest, this.state);
        // Reset clears the state for the next message, while digest keeps the result.
        this.reset();
        return this.digest;
    }

    private static byte[] padding(int len) {
        if (len > 0) {
            byte[] padding = new byte[len];
            // A single 1 bit (0x80), followed by zero bytes.
            padding[0] = -128;
            return padding;
        } else {
            return null;
        }
    }

    private static long ifFunc(long x, long y, long z) {
        // Takes the bits of y where x is 1 and of z where x is 0; ~x is masked back to 32 bits.
        return (x & y | ~(x & 0xffffffffL) & 0xffffffffL & z) & 0xffffffffL;
    }

    private static long majorityFunc(long x, long y, long z) {
        // Each result bit is the value held by at least two of the three inputs.
        return (x & y | x & z | y & z) & 0xffffffffL;
    }

    private static long parityFunc(long x, long y, long z) {
        return (x ^ y ^ z) & 0xffffffffL;
    }

    private static long rotateLeft(long value, byte shift) {
        // 32-bit left rotation; the shifts used here are 3 to 19, never 0.
        return ((value & 0xffffffffL) << (shift & 255 & 31) | (value & 0xffffffffL) >> 32 - (shift & 255)) & 0xffffffffL;
    }

    private static void ffStep(long[] a, long b, long c, long d, long x, byte s) {
        // a becomes rotl(a + f(b, c, d) + x, s). a is passed as a one-element array so the new
        // value reaches the caller, and round 1 adds no constant.
        a[0] = (a[0] & 0xffffffffL) + ((ifFunc(b, c, d) & 0xffffffffL) + (x & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
        a[0] = rotateLeft(a[0], s);
    }

    private static void ggStep(long[] a, long b, long c, long d, long x, byte s) {
        // Same as ffStep, but with the majority function and the constant 1518500249 added.
        a[0] = (a[0] & 0xffffffffL)
                + (((majorityFunc(b, c, d) & 0xffffffffL) + (x & 0xffffffffL) & 0xffffffffL) + 1518500249L & 0xffffffffL)
                & 0xffffffffL;
        a[0] = rotateLeft(a[0], s);
    }

    private static void hhStep(long[] a, long b, long c, long d, long x, byte s) {
        // Same as ffStep, but with the parity function and the constant 1859775393 added.
        a[0] = (a[0] & 0xffffffffL)
                + (((parityFunc(b, c, d) & 0xffffffffL) + (x & 0xffffffffL) & 0xffffffffL) + 1859775393L & 0xffffffffL)
                & 0xffffffffL;
        a[0] = rotateLeft(a[0], s);
    }

    // little-endian
    private static void wordsToBytes(byte[] bytes, long[] words) {
        // Writes bytes.length / 4 words, low byte first: two words for the 8-byte length, four for
        // the digest.
        int inIndex = 0;

        for(int i = 0; i < bytes.length; i += 4) {
            bytes[i] = (byte)((int)words[inIndex]);
            bytes[i + 1] = (byte)((int)(words[inIndex] >> 8 & 255L));
            bytes[i + 2] = (byte)((int)(words[inIndex] >> 16 & 255L));
            bytes[i + 3] = (byte)((int)(words[inIndex] >> 24 & 255L));
            ++inIndex;
        }

    }

    private static void bytesToWords(long[] words, byte[] bytes, int i) {
        int startIndex = 0;

        // Reads words.length little-endian words from bytes starting at i, so the caller must
        // supply 64 bytes.
        for(int j = i; startIndex < words.length; j += 4) {
            words[startIndex] = ((int)bytes[j] & 255 | ((int)bytes[j + 1] & 255) << 8 | ((int)bytes[j + 2] & 255) << 16 | ((int)bytes[j + 3] & 255) << 24) & 0xffffffffL;
            ++startIndex;
        }

    }

    /**
     * Compresses one 64-byte block at offset: working copies a to d go through 48 steps, then each
     * is added to its state word modulo 2^32.
     */
    private void processBlock(long[] state, byte[] data, int offset) {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        bytesToWords(this.block, data, offset);
        // round 1
        long[] a_ = new long[]{a};
        // Round 1 takes words 0 to 15 in order with shifts 3, 7, 11 and 19; each result is copied
        // back into its local before the next step reads it.
        ffStep(a_, b, c, d, this.block[0], (byte)3);
        a = a_[0];
        long[] d_ = new long[]{d};
        ffStep(d_, a, b, c, this.block[1], (byte)7);
        d = d_[0];
        long[] c_ = new long[]{c};
        ffStep(c_, d, a, b, this.block[2], (byte)11);
        c = c_[0];
        long[] b_ = new long[]{b};
        ffStep(b_, c, d, a, this.block[3], (byte)19);
        b = b_[0];
        a_[0] = a;
        ffStep(a_, b, c, d, this.block[4], (byte)3);
        a = a_[0];
        d_[0] = d;
        ffStep(d_, a, b, c, this.block[5], (byte)7);
        d = d_[0];
        c_[0] = c;
        ffStep(c_, d, a, b, this.block[6], (byte)11);
        c = c_[0];
        b_[0] = b;
        ffStep(b_, c, d, a, this.block[7], (byte)19);
        b = b_[0];
        a_[0] = a;
        ffStep(a_, b, c, d, this.block[8], (byte)3);
        a = a_[0];
        d_[0] = d;
        ffStep(d_, a, b, c, this.block[9], (byte)7);
        d = d_[0];
        c_[0] = c;
        ffStep(c_, d, a, b, this.block[10], (byte)11);
        c = c_[0];
        b_[0] = b;
        ffStep(b_, c, d, a, this.block[11], (byte)19);
        b = b_[0];
        a_[0] = a;
        ffStep(a_, b, c, d, this.block[12], (byte)3);
        a = a_[0];
        d_[0] = d;
        ffStep(d_, a, b, c, this.block[13], (byte)7);
        d = d_[0];
        c_[0] = c;
        ffStep(c_, d, a, b, this.block[14], (byte)11);
        c = c_[0];
        b_[0] = b;
        ffStep(b_, c, d, a, this.block[15], (byte)19);
        b = b_[0];
        // round 2
        a_[0] = a;
        // Round 2 takes the words by column (0, 4, 8, 12, then 1, 5, 9, 13, and so on) with shifts
        // 3, 5, 9 and 13.
        ggStep(a_, b, c, d, this.block[0], (byte)3);
        a = a_[0];
        d_[0] = d;
        ggStep(d_, a, b, c, this.block[4], (byte)5);
        d = d_[0];
        c_[0] = c;
        ggStep(c_, d, a, b, this.block[8], (byte)9);
        c = c_[0];
        b_[0] = b;
        ggStep(b_, c, d, a, this.block[12], (byte)13);
        b = b_[0];
        a_[0] = a;
        ggStep(a_, b, c, d, this.block[1], (byte)3);
        a = a_[0];
        d_[0] = d;
        ggStep(d_, a, b, c, this.block[5], (byte)5);
        d = d_[0];
        c_[0] = c;
        ggStep(c_, d, a, b, this.block[9], (byte)9);
        c = c_[0];
        b_[0] = b;
        ggStep(b_, c, d, a, this.block[13], (byte)13);
        b = b_[0];
        a_[0] = a;
        ggStep(a_, b, c, d, this.block[2], (byte)3);
        a = a_[0];
        d_[0] = d;
        ggStep(d_, a, b, c, this.block[6], (byte)5);
        d = d_[0];
        c_[0] = c;
        ggStep(c_, d, a, b, this.block[10], (byte)9);
        c = c_[0];
        b_[0] = b;
        ggStep(b_, c, d, a, this.block[14], (byte)13);
        b = b_[0];
        a_[0] = a;
        ggStep(a_, b, c, d, this.block[3], (byte)3);
        a = a_[0];
        d_[0] = d;
        ggStep(d_, a, b, c, this.block[7], (byte)5);
        d = d_[0];
        c_[0] = c;
        ggStep(c_, d, a, b, this.block[11], (byte)9);
        c = c_[0];
        b_[0] = b;
        ggStep(b_, c, d, a, this.block[15], (byte)13);
        b = b_[0];
        // round 3
        a_[0] = a;
        // Round 3 takes words 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15 with shifts 3,
        // 9, 11 and 15.
        hhStep(a_, b, c, d, this.block[0], (byte)3);
        a = a_[0];
        d_[0] = d;
        hhStep(d_, a, b, c, this.block[8], (byte)9);
        d = d_[0];
        c_[0] = c;
        hhStep(c_, d, a, b, this.block[4], (byte)11);
        c = c_[0];
        b_[0] = b;
        hhStep(b_, c, d, a, this.block[12], (byte)15);
        b = b_[0];
        a_[0] = a;
        hhStep(a_, b, c, d, this.block[2], (byte)3);
        a = a_[0];
        d_[0] = d;
        hhStep(d_, a, b, c, this.block[10], (byte)9);
        d = d_[0];
        c_[0] = c;
        hhStep(c_, d, a, b, this.block[6], (byte)11);
        c = c_[0];
        b_[0] = b;
        hhStep(b_, c, d, a, this.block[14], (byte)15);
        b = b_[0];
        a_[0] = a;
        hhStep(a_, b, c, d, this.block[1], (byte)3);
        a = a_[0];
        d_[0] = d;
        hhStep(d_, a, b, c, this.block[9], (byte)9);
        d = d_[0];
        c_[0] = c;
        hhStep(c_, d, a, b, this.block[5], (byte)11);
        c = c_[0];
        b_[0] = b;
        hhStep(b_, c, d, a, this.block[13], (byte)15);
        b = b_[0];
        a_[0] = a;
        hhStep(a_, b, c, d, this.block[3], (byte)3);
        a = a_[0];
        d_[0] = d;
        hhStep(d_, a, b, c, this.block[11], (byte)9);
        d = d_[0];
        c_[0] = c;
        hhStep(c_, d, a, b, this.block[7], (byte)11);
        c = c_[0];
        b_[0] = b;
        hhStep(b_, c, d, a, this.block[15], (byte)15);
        b = b_[0];
        // state changes only here, after every step has read the old values.
        state[0] = (state[0] & 0xffffffffL) + (a & 0xffffffffL) & 0xffffffffL;
        state[1] = (state[1] & 0xffffffffL) + (b & 0xffffffffL) & 0xffffffffL;
        state[2] = (state[2] & 0xffffffffL) + (c & 0xffffffffL) & 0xffffffffL;
        state[3] = (state[3] & 0xffffffffL) + (d & 0xffffffffL) & 0xffffffffL;
    }
}
