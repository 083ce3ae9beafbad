/*
 * Computes the 16-byte MD4 digest of byte data, either in one call through digest or digestRange,
 * or incrementally through update calls followed by finalizeDigest. Input collects in a 64-byte
 * buffer, and each full block is decoded into sixteen little-endian words and mixed into four
 * chaining words by three rounds of sixteen steps. A two-word counter tracks the total length in
 * bits, which finalizeDigest appends after the padding. All 32-bit arithmetic is done in longs
 * masked with 0xffff_ffff. finalizeDigest resets the state afterwards, so one instance can hash
 * several messages one after another.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class Md4Digest {
    private final static byte round1ShiftA = 3;
    private final static byte round1ShiftB = 7;
    private final static byte round1ShiftC = 11;
    private final static byte round1ShiftD = 19;
    private final static byte round2ShiftA = 3;
    private final static byte round2ShiftB = 5;
    private final static byte round2ShiftC = 9;
    private final static byte round2ShiftD = 13;
    private final static byte round3ShiftA = 3;
    private final static byte round3ShiftB = 9;
    private final static byte round3ShiftC = 11;
    private final static byte round3ShiftD = 15;
    /**
     * Chaining words A, B, C and D, each an unsigned 32-bit value held in a long.
     */
    private long[] state = new long[4];
    /**
     * Holds the bytes of a partial 64-byte block between update calls; count tells how many are
     * filled.
     */
    private byte[] buffer;
    /**
     * Total message length in bits: count[0] is the low 32 bits and count[1] the high 32 bits.
     */
    private long[] count = new long[2];
    // the result's byte array and integer word buffer
    private byte[] digest;
    /**
     * Sixteen decoded words of the block being transformed, reused for every block.
     */
    private long[] words;

    /**
     * Creates a MD4 implementation instance with initialized state.
     */
    public Md4Digest() {
        buffer = new byte[64];
        digest = new byte[16];
        words = new long[16];
        // reset must run after the arrays exist, because it clears buffer and words.
        reset();
    }

    private static byte[] paddingBlock(int paddingLength) {
        // Returns a single 0x80 byte followed by zeros; finalizeDigest always asks for 1 to 64
        // bytes.
        if (paddingLength > 0) {
            byte[] block = new byte[paddingLength];
            block[0] = (byte) 0x80;
            return block;
        }
        return null;
    }

    private static long roundF(long x, long y, long z) {
        // Selection: where a bit of x is 1 the result takes y's bit, otherwise z's.
        return (((((x & 0xffff_ffffL) & y) | (((~(x & 0xffff_ffffL) & 0xffff_ffffL) & z) & 0xffff_ffffL)) & 0xffff_ffffL) & 0xffff_ffffL);
    }

    private static long roundG(long x, long y, long z) {
        // Majority: a result bit is 1 when at least two of x, y and z have it set.
        return ((((x & y) | (x & z)) | (y & z)) & 0xffff_ffffL) & 0xffff_ffffL;
    }

    private static long roundH(long x, long y, long z) {
        // Bitwise parity of x, y and z.
        return (((x ^ y) ^ z) & 0xffff_ffffL) & 0xffff_ffffL;
    }

    private static long rotateLeft(long x, byte shift) {
        // 32-bit rotation, by 3 to 19 here. The left part's bits above bit 31 are dropped by the
        // mask, and the right part brings the top bits down.
        return ((((((x & 0xffff_ffffL) << (shift & 0xff & 31))) | (((x & 0xffff_ffffL)) >> ((32 - (shift & 0xff))))) & 0xffff_ffffL) & 0xffff_ffffL);
    }

    private static void stepF(long[] state, long a, long b, long c, long word, byte shift) {
        // state is a one-element holder for the working variable being updated, which becomes
        // rotateLeft(v + F(a, b, c) + word) mod 2^32.
        state[0] = ((((state[0] & 0xffff_ffffL) + ((((roundF(a, b, c) & 0xffff_ffffL) + (word & 0xffff_ffffL)) & 0xffff_ffffL) & 0xffff_ffffL)) & 0xffff_ffffL) & 0xffff_ffffL);
        state[0] = rotateLeft(state[0], shift);
    }

    private static void stepG(long[] state, long a, long b, long c, long word, byte shift) {
        // Same as stepF, but with the majority function and the added constant 0x5a827999.
        state[0] = ((((state[0] & 0xffff_ffffL) + ((((roundG(a, b, c) & 0xffff_ffffL) + (word & 0xffff_ffffL)) & 0xffff_ffffL) + 0x5a82_7999L)) & 0xffff_ffffL) & 0xffff_ffffL);
        state[0] = rotateLeft(state[0], shift);
    }

    private static void stepH(long[] state, long a, long b, long c, long word, byte shift) {
        // Same again, with parity and the added constant 0x6ed9eba1.
        state[0] = ((((state[0] & 0xffff_ffffL) + ((((roundH(a, b, c) & 0xffff_ffffL) + (word & 0xffff_ffffL)) & 0xffff_ffffL) + 0x6ed9_eba1L)) & 0xffff_ffffL) & 0xffff_ffffL);
        state[0] = rotateLeft(state[0], shift);
    }

    private static void encodeWords(byte[] output, long[] input) {
        // Little-endian: word k goes to bytes 4k to 4k+3, lowest byte first. output.length fixes
        // how many words are read: 8 bytes for the two-word count and 16 for the four-word state.
        for (int idx1 = 0, idx2 = 0; idx1 < output.length; idx1 += 4, idx2 += 1) {
            output[idx1] = (byte) (int) (input[idx2]);
            output[idx1 + 1] = (byte) (int) (((input[idx2] & 0xffff_ffffL) >> 8) & 0xffff_ffffL);
            output[idx1 + 2] = (byte) (int) (((input[idx2] & 0xffff_ffffL) >> 16) & 0xffff_ffffL);
            output[idx1 + 3] = (byte) (int) (((input[idx2] & 0xffff_ffffL) >> 24) & 0xffff_ffffL);
        }
    }

    private static void decodeWords(long[] output, byte[] input, int offset) {
        // Fills all 16 words from the 64 bytes of input starting at offset, assembling each word
        // little-endian.
        for (int idx1 = 0, idx2 = offset; idx1 < output.length; idx1 += 1, idx2 += 4) {
            output[idx1] = (((((input[idx2] & 0xff) | (((input[idx2 + 1]) & 0xff) << 8)) | (((input[idx2 + 2]) & 0xff) << 16)) | (((input[idx2 + 3]) & 0xff) << 24)) & 0xffff_ffffL);
        }
    }

    /**
     * Gets the byte array which is the digest value of input byte array.
     *
     * @param input Input byte array to compute hash.
     * @return Digest byte array of the given input.
     */
    public byte[] digest(byte[] input) {
        return digestRange(input, 0, input.length);
    }

    /**
     * Gets the byte array which is the digest value of input byte range.
     *
     * @param input       Input byte array or segment of it to compute hash.
     * @param dataOffset  Index of the byte to start hash from.
     * @param dataLength  Total bytes to hash from input.
     * @return Digest byte array of the given input.
     */
    public byte[] digestRange(byte[] input, int dataOffset, int dataLength) {
        // Appends to anything already passed to update, then finalizes, which also resets the
        // instance.
        update(input, dataOffset, dataLength);
        return finalizeDigest();
    }

    /**
     * Clear all MD4 context members to their initial values.
     */
    private void reset() {
        count[0] = 0;
        count[1] = 0;
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
        // Zeroes the buffered bytes and decoded words so nothing from the previous message stays
        // in the instance.
        ManagedArray.clearRange(ManagedArray.wrap(buffer), 0, 64);
        ManagedArray.clearRange(ManagedArray.wrap(words), 0, 16);
    }

    /**
     * Hashes input byte range.
     *
     * @param input       Byte array or segment of it to compute hash from.
     * @param dataOffset  Index of the byte to start hash from.
     * @param dataLength  Total bytes to hash from input.
     */
    public void update(byte[] input, int dataOffset, int dataLength) {
        // Bytes already buffered: the bit count divided by 8, modulo 64. It is read before count
        // changes, so it reflects only earlier input.
        int bufferIndex = (int) (((((count[0] & 0xffff_ffffL) >> 3) & 0xffff_ffffL) & 0x3f) & 0xffff_ffffL);
        // Adds the new length in bits to the low word. If the masked sum is smaller than the
        // amount added, the low word wrapped, so the high word takes a carry.
        count[0] = ((((((count[0] & 0xffff_ffffL) + ((((long) dataLength) << 3) & 0xffff_ffffL)) & 0xffff_ffffL)) & 0xffff_ffffL));
        if (((count[0] & 0xffff_ffffL)) < (dataLength << 3)) {
            ++count[1];
        }
        // dataLength >> 29 is the part of dataLength * 8 above 32 bits, at most 3 for an int
        // length.
        count[1] = ((((count[1] & 0xffff_ffffL) + ((((long) dataLength) >> 29) & 0xffff_ffffL)) & 0xffff_ffffL) & 0xffff_ffffL);

        int paddingLength = 64 - bufferIndex;
        int transformIndex = 0;

        // Example: with 10 bytes buffered and 100 new bytes, 54 complete the buffer, which is
        // transformed. The test 54 + 63 < 100 fails, so no whole block is taken straight from
        // input, and the remaining 46 bytes are buffered from index 0.
        if (dataLength >= paddingLength) {
            ManagedArray.copyChecked(ManagedArray.wrap(input), dataOffset, ManagedArray.wrap(buffer), bufferIndex, paddingLength);
            transformBlock(state, buffer, 0);
            transformIndex = paddingLength;
            // Whole 64-byte blocks are transformed straight from input without copying, until
            // fewer than 64 bytes remain.
            while ((transformIndex + 63) < dataLength) {
                transformBlock(state, input, dataOffset + transformIndex);
                transformIndex += 64;
            }
            bufferIndex = 0;
        }

        // Buffers the tail; when the block was not filled, this copies all dataLength bytes at
        // bufferIndex.
        ManagedArray.copyChecked(
            ManagedArray.wrap(input), dataOffset + transformIndex,
            ManagedArray.wrap(buffer), bufferIndex, dataLength - transformIndex);
    }

    /**
     * Completes hashing of all data received and
     * returns MD4 digest for the input data.
     *
     * @return
     * The hash value.
     */
    public byte[] finalizeDigest() {
        byte[] bits = new byte[8];
        // The bit length is encoded, low word first, before padding, because the padding updates
        // count.
        encodeWords(bits, count);

        long index = (((((count[0] & 0xffff_ffffL) >> 3) & 0xffff_ffffL) & 0x3f) & 0xffff_ffffL);
        // Pads so the buffer holds 56 bytes before the 8 length bytes: index 10 gives 46 and index
        // 60 gives 60, so the padding is always 1 to 64 bytes.
        long paddingLength = ((((index & 0xffff_ffffL) < 56) ? (56 - (index & 0xffff_ffffL)) : (120 - (index & 0xffff_ffffL)))) & 0xffff_ffffL;
        update(paddingBlock((int) paddingLength), 0, (int) paddingLength);
        // The 8 length bytes complete the final block, which leaves the buffer empty.
        update(bits, 0, 8);

        // The result is the digest field itself, so a later finalizeDigest on this instance
        // overwrites an array returned earlier.
        encodeWords(digest, state);
        // Resetting after encoding lets the instance hash another message.
        reset();
        return digest;
    }

    /**
     * Mixes the 64-byte block at blockIndex of buffer, which is either the field or the caller's
     * input, into state. Each step reads the other three variables' current values when it is
     * called, so these statements must stay in this order.
     */
    private void transformBlock(long[] state, byte[] buffer, int blockIndex) {
        // single-element holders let each step update its working variable in place
        long[] a = {state[0]};
        long[] b = {state[1]};
        long[] c = {state[2]};
        long[] d = {state[3]};
        decodeWords(words, buffer, blockIndex);

        // Round 1 takes the words in order 0 to 15, with rotations 3, 7, 11 and 19.
        stepF(a, b[0], c[0], d[0], words[0], round1ShiftA);
        stepF(d, a[0], b[0], c[0], words[1], round1ShiftB);
        stepF(c, d[0], a[0], b[0], words[2], round1ShiftC);
        stepF(b, c[0], d[0], a[0], words[3], round1ShiftD);
        stepF(a, b[0], c[0], d[0], words[4], round1ShiftA);
        stepF(d, a[0], b[0], c[0], words[5], round1ShiftB);
        stepF(c, d[0], a[0], b[0], words[6], round1ShiftC);
        stepF(b, c[0], d[0], a[0], words[7], round1ShiftD);
        stepF(a, b[0], c[0], d[0], words[8], round1ShiftA);
        stepF(d, a[0], b[0], c[0], words[9], round1ShiftB);
        stepF(c, d[0], a[0], b[0], words[10], round1ShiftC);
        stepF(b, c[0], d[0], a[0], words[11], round1ShiftD);
        stepF(a, b[0], c[0], d[0], words[12], round1ShiftA);
        stepF(d, a[0], b[0], c[0], words[13], round1ShiftB);
        stepF(c, d[0], a[0], b[0], words[14], round1ShiftC);
        stepF(b, c[0], d[0], a[0], words[15], round1ShiftD);

        // Round 2 takes the words by columns: 0, 4, 8, 12, then 1, 5, 9, 13, and so on.
        stepG(a, b[0], c[0], d[0], words[0], round2ShiftA);
        stepG(d, a[0], b[0], c[0], words[4], round2ShiftB);
        stepG(c, d[0], a[0], b[0], words[8], round2ShiftC);
        stepG(b, c[0], d[0], a[0], words[12], round2ShiftD);
        stepG(a, b[0], c[0], d[0], words[1], round2ShiftA);
        stepG(d, a[0], b[0], c[0], words[5], round2ShiftB);
        stepG(c, d[0], a[0], b[0], words[9], round2ShiftC);
        stepG(b, c[0], d[0], a[0], words[13], round2ShiftD);
        stepG(a, b[0], c[0], d[0], words[2], round2ShiftA);
        stepG(d, a[0], b[0], c[0], words[6], round2ShiftB);
        stepG(c, d[0], a[0], b[0], words[10], round2ShiftC);
        stepG(b, c[0], d[0], a[0], words[14], round2ShiftD);
        stepG(a, b[0], c[0], d[0], words[3], round2ShiftA);
        stepG(d, a[0], b[0], c[0], words[7], round2ShiftB);
        stepG(c, d[0], a[0], b[0], words[11], round2ShiftC);
        stepG(b, c[0], d[0], a[0], words[15], round2ShiftD);

        // Round 3 takes the words in bit-reversed index order: 0, 8, 4, 12, 2, 10, 6, 14, and so
        // on.
        stepH(a, b[0], c[0], d[0], words[0], round3ShiftA);
        stepH(d, a[0], b[0], c[0], words[8], round3ShiftB);
        stepH(c, d[0], a[0], b[0], words[4], round3ShiftC);
        stepH(b, c[0], d[0], a[0], words[12], round3ShiftD);
        stepH(a, b[0], c[0], d[0], words[2], round3ShiftA);
        stepH(d, a[0], b[0], c[0], words[10], round3ShiftB);
        stepH(c, d[0], a[0], b[0], words[6], round3ShiftC);
        stepH(b, c[0], d[0], a[0], words[14], round3ShiftD);
        stepH(a, b[0], c[0], d[0], words[1], round3ShiftA);
        stepH(d, a[0], b[0], c[0], words[9], round3ShiftB);
        stepH(c, d[0], a[0], b[0], words[5], round3ShiftC);
        stepH(b, c[0], d[0], a[0], words[13], round3ShiftD);
        stepH(a, b[0], c[0], d[0], words[3], round3ShiftA);
        stepH(d, a[0], b[0], c[0], words[11], round3ShiftB);
        stepH(c, d[0], a[0], b[0], words[7], round3ShiftC);
        stepH(b, c[0], d[0], a[0], words[15], round3ShiftD);

        // Adds the block's result to the previous chaining value, mod 2^32.
        state[0] = ((state[0] & 0xffff_ffffL) + (a[0] & 0xffff_ffffL)) & 0xffff_ffffL;
        state[1] = ((state[1] & 0xffff_ffffL) + (b[0] & 0xffff_ffffL)) & 0xffff_ffffL;
        state[2] = ((state[2] & 0xffff_ffffL) + (c[0] & 0xffff_ffffL)) & 0xffff_ffffL;
        state[3] = ((state[3] & 0xffff_ffffL) + (d[0] & 0xffff_ffffL)) & 0xffff_ffffL;
    }
}
