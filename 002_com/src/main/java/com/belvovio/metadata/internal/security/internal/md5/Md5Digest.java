/*
 * Computes MD5 digests over byte streams for the DigestAlgorithm framework: update feeds bytes
 * through absorb into a 64-byte buffer, and each full buffer is decoded into sixteen little-endian
 * 32-bit words and mixed into the four-word state by transform. A running bit count, held as two
 * 32-bit words, gives the next free buffer slot and supplies the length for the final block.
 * finish calls pad, which appends the 0x80-and-zeros padding through write, puts the saved bit
 * count in the last two words, runs the last transform and encodes the state into the 16-byte
 * digest. All 32-bit arithmetic is done in longs masked with 0xffffffffL, because Java has no
 * unsigned int. pad leaves count and state advanced, so reset must run before another message is
 * hashed.
 */
package com.belvovio.metadata.internal.security.internal.md5;

import com.belvovio.metadata.internal.c.a.s.internal.cryptography.DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Implementation of the MD5 hash algorithm.
 */
public class Md5Digest extends DigestAlgorithm {
    /**
     * Padding applied during finalization.
     */
    private static final byte[] padding = new byte[]{
            (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Bit count of the input, low word first.
     */
    private final long[] count = new long[2];
    /**
     * Digest value thus far.
     */
    private final long[] state = new long[4];
    /**
     * Input buffer of 64 bytes.
     */
    private final byte[] buffer = new byte[64];
    /**
     * Resulting digest.
     */
    private byte[] digest = new byte[16];

    /**
     * Restarts hashing for a new message. The constructor calls it, and no other method in this
     * class rewinds count or state, so reuse of an instance depends on calling it.
     */
    @Override
    public void reset() {
        // absorb, write and pad take both the buffer offset and the final length from count, so
        // both words have to restart at zero here. buffer is left alone because every slot is
        // rewritten before it is read again: a block is only transformed once 64 new bytes have
        // gone in, and pad reads only bytes that padding has just filled up to offset 56.
        SystemArray.clear(SystemArray.wrap(count), 0, count.length);

        // These are the four MD5 starting words for A, B, C and D. transform adds each block's
        // result onto them, so changing any one changes every digest.
        state[0] = 1732584193L;
        state[1] = 4023233417L;
        state[2] = 2562383102L;
        state[3] = 271733878L;
    }

    @Override
    protected void update(byte[] input, int startIndex, int length) {
        // Only buffers and counts the bytes; no mixing happens for a block until 64 bytes have
        // gathered, so a short input touches state only when pad runs.
        absorb(input, startIndex, length);
    }

    @Override
    protected byte[] finish() {
        // pad completes the last block and writes the state into the digest array. The array
        // returned is the digest field itself, so a later finish on this instance overwrites what
        // an earlier caller received.
        pad();
        return getDigest();
    }

    /**
     * Construct an MD5 digest.
     */
    public Md5Digest() {
        // Digest size in bits, matching the sixteen bytes that encodeState writes. reset follows
        // so that state holds the starting words rather than the zeros Java gives a new long
        // array.
        hashSizeValue = 128;
        reset();
    }

    /**
     * Absorb the byte array.
     *
     * @param input       The user input buffer.
     * @param startIndex  The offset into input array.
     * @param inputLength The number of bytes in the input.
     */
    private void absorb(byte[] input, int startIndex, int inputLength) {
        // count[0] holds bits, so shifting right by 3 gives bytes and masking with 63 gives the
        // byte's position inside the current 64-byte block. For example, after 100 bytes count[0]
        // is 800; 800 >> 3 is 100, and 100 & 63 is 36.
        int bufferIndex = (int) (((count[0] & 0xffffffffL) >> 3) & 63);
        // The new bit total is added mod 2^32; if the sum comes out below the old low word, the
        // addition wrapped, and the carry goes into the high word.
        if (((count[0] & 0xffffffffL) + ((inputLength & 0xffffffffL) << 3) & 0xffffffffL) <
                (count[0] & 0xffffffffL)) {
            count[1]++;
        }
        // The shift happens on a long, so inputLength * 8 is exact. Any part of it at or beyond
        // 2^32 is dropped from the low word here and added to the high word on the next line as
        // inputLength >> 29. For example, 2^29 bytes gives 2^32 bits: the low word is unchanged,
        // no carry is seen, and the high word gains 1.
        count[0] = ((count[0] & 0xffffffffL) + ((inputLength & 0xffffffffL) << 3)) & 0xffffffffL;
        count[1] = ((count[1] & 0xffffffffL) + ((inputLength & 0xffffffffL) >> 29)) & 0xffffffffL;

        // Scratch space for the decoded words; it is only filled when a 64-byte block completes
        // during this call.
        long[] block = new long[16];

        // Copies one byte per pass while inputLength counts down and startIndex moves forward, so
        // input must hold inputLength bytes from startIndex on. A zero length changes neither
        // count nor buffer.
        while (inputLength > 0) {
            buffer[bufferIndex++] = input[startIndex];
            // A full buffer becomes one MD5 block; leftover bytes stay in buffer for the next call
            // or for pad.
            if (bufferIndex == 64) {
                for (int i = 0, j = 0; i < 16; i++, j += 4) {
                    // Assembles each word little-endian from four buffer bytes. Each byte is
                    // masked with 0xff so that sign extension of negative Java bytes cannot spill
                    // into higher bits. For example, bytes 01 02 03 04 give the word 0x04030201.
                    block[i] = (((long) buffer[j + 3] & 0xff & 0xffffffffL) << 24) & 0xffffffffL |
                            ((((long) buffer[j + 2] & 0xff & 0xffffffffL) << 16) & 0xffffffffL) |
                            ((((long) buffer[j + 1] & 0xff & 0xffffffffL) << 8) & 0xffffffffL) |
                            (long) buffer[j] & 0xff & 0xffffffffL;
                    block[i] &= 0xffffffffL;
                }
                // bufferIndex goes back to 0 after the block is mixed into state, so the next byte
                // starts a new block.
                transform(block);
                bufferIndex = 0;
            }
            --inputLength;
            ++startIndex;
        }
    }

    /**
     * Add the start of an array to an in-progress MD5 digest computation.
     *
     * @param inputBuffer  Array of bytes to use as data.
     * @param inputLength  Length of input.
     */
    public final void write(byte[] inputBuffer, int inputLength) {
        // Same counting and buffering as absorb, but it always reads from offset 0 of inputBuffer,
        // so inputLength must not exceed its length. pad relies on this method to push the padding
        // bytes, and the count update here is why pad saves the length before calling it.
        int index = (int) (((count[0] & 0xffffffffL) >> 3) & 63);
        if (((count[0] & 0xffffffffL) + ((inputLength & 0xffffffffL) << 3) & 0xffffffffL) <
                (count[0] & 0xffffffffL)) {
            count[1]++;
        }
        count[0] = ((count[0] & 0xffffffffL) + ((inputLength & 0xffffffffL) << 3)) & 0xffffffffL;
        count[1] = ((count[1] & 0xffffffffL) + ((inputLength & 0xffffffffL) >> 29)) & 0xffffffffL;

        long[] block = new long[16];

        // Each byte lands at the running index; reaching 64 triggers a transform and a restart at
        // 0, so an input may complete more than one block.
        for (int i = 0; i < inputLength; i++) {
            buffer[index++] = inputBuffer[i];
            if (index == 64) {
                for (int j = 0, k = 0; j < 16; j++, k += 4)
                {
                    // Same little-endian decoding as absorb: buffer bytes k to k+3 become word j,
                    // with byte k lowest.
                    block[j] = (((long) buffer[k + 3] & 0xff & 0xffffffffL) << 24) & 0xffffffffL |
                            ((((long) buffer[k + 2] & 0xff & 0xffffffffL) << 16) & 0xffffffffL) |
                            ((((long) buffer[k + 1] & 0xff & 0xffffffffL) << 8) & 0xffffffffL) |
                            ((long) buffer[k] & 0xff & 0xffffffffL);
                    block[j] &= 0xffffffffL;
                }
                transform(block);
                index = 0;
            }
        }
    }

    /**
     * Push last characters and bit count.
     */
    public final void pad() {
        // Builds the final block here directly rather than in buffer, so the two length words
        // never pass through write and never change count.
        long[] bytes = new long[16];
        int n8;
        int i, j;

        // The bit count is captured before write adds the padding to it, so the last block carries
        // the message length only. Low word first, as MD5 requires.
        bytes[14] = count[0];
        bytes[15] = count[1];

        // Works out how many padding bytes bring the buffer offset to exactly 56, leaving eight
        // bytes for the length. If the offset is below 56, 56 minus the offset is needed (1 to 56
        // bytes). Otherwise the padding has to run past 64 into a new block, and 120 minus the
        // offset (57 to 64) is needed. For example, an empty message pads 56 bytes; an offset of
        // 60 pads 60, which completes one block and ends at 56.
        n8 = (int) (((count[0] & 0xffffffffL) >> 3) & 63);
        n8 = (n8 < 56) ? 56 - n8 : 120 - n8;

        // n8 is at most 64, the length of padding, so the array always covers it. The 0x80 byte
        // marks the end of the data, and zeros fill the rest.
        write(padding, n8);

        // Only words 0 to 13, from buffer bytes 0 to 55, come from the buffer; these are the bytes
        // that data and padding filled after the last block transformed by write.
        for (i = j = 0; i < 14; i++, j += 4) {
            bytes[i] = (((long) buffer[j + 3] & 0xff & 0xffffffffL) << 24) & 0xffffffffL |
                    ((((long) buffer[j + 2] & 0xff & 0xffffffffL) << 16)& 0xffffffffL) |
                    ((((long) buffer[j + 1] & 0xff & 0xffffffffL) << 8)& 0xffffffffL) |
                    (long) buffer[j] & 0xff & 0xffffffffL;
            bytes[i] &= 0xffffffffL;
        }

        // Mixes the final block, then writes the resulting state into digest, which is the array
        // finish returns.
        transform(bytes);
        encodeState();
    }

    /**
     * Write the state words into the digest array, low byte first.
     */
    private void encodeState() {
        int i, j;
        // Serialises each state word low byte first into four digest bytes, giving 16 bytes for 4
        // words. For example, a word 0x04030201 is written as 01 02 03 04.
        for (i = j = 0; i < 4; i++, j += 4) {
            getDigest()[j] = (byte) (state[i] & 0xff & 0xffffffffL & 0xffffffffL);
            getDigest()[j + 1] = (byte) ((state[i] & 0xffffffffL) >> 8 & 0xffffffffL & 0xff & 0xffffffffL);
            getDigest()[j + 2] = (byte) ((state[i] & 0xffffffffL) >> 16 & 0xffffffffL & 0xff & 0xffffffffL);
            getDigest()[j + 3] = (byte) ((state[i] & 0xffffffffL) >> 24 & 0xffffffffL & 0xff & 0xffffffffL);
        }
    }

    /**
     * This is the core of the algorithm: the four MD5 rounds over one block.
     *
     * @param block The input block as an array of sixteen 32-bit words.
     */
    private void transform(long[] block) {
        // The rounds work on copies of the four state words, so the block's result can be added
        // back onto the unchanged chaining value at the end.
        long a, b, c, d;
        a = state[0];
        b = state[1];
        c = state[2];
        d = state[3];

        // Round 1
        long step1 = ((a & 0xffffffffL) + (((((c ^ d) & b) ^ d) & 0xffffffffL) + (3614090360L + (block[0] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        // Each step is a pair. The stepN line adds the old word, a round function of the other
        // three, a constant for that step and one message word, mod 2^32. This line rotates the
        // sum left by s and adds the next word. The rotate is (x << s) | (x >> (32 - s)) followed
        // by a mask, so bits pushed past bit 31 are dropped; for example, x = 0x80000000 with s =
        // 7 gives 0x40. Round 1 uses ((c ^ d) & b) ^ d, which takes c where b is 1 and d where b
        // is 0, with shifts 7, 12, 17 and 22, and words 0 to 15 in order.
        a = ((((step1 << 7) | ((step1 >> 25) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step2 = ((d & 0xffffffffL) + (((((b ^ c) & a) ^ c) & 0xffffffffL) + (3905402710L + (block[1] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step2 << 12) | ((step2 >> 20) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step3 = ((c & 0xffffffffL) + (((((a ^ b) & d) ^ b) & 0xffffffffL) + (606105819L + (block[2] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step3 << 17) | ((step3 >> 15) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step4 = ((b & 0xffffffffL) + (((((d ^ a) & c) ^ a) & 0xffffffffL) + (3250441966L + (block[3] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step4 << 22) | ((step4 >> 10) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step5 = ((a & 0xffffffffL) + (((((c ^ d) & b) ^ d) & 0xffffffffL) + (4118548399L + (block[4] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step5 << 7) | ((step5 >> 25) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step6 = ((d & 0xffffffffL) + (((((b ^ c) & a) ^ c) & 0xffffffffL) + (1200080426L + (block[5] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step6 << 12) | ((step6 >> 20) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step7 = ((c & 0xffffffffL) + (((((a ^ b) & d) ^ b) & 0xffffffffL) + (2821735955L + (block[6] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step7 << 17) | ((step7 >> 15) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step8 = ((b & 0xffffffffL) + (((((d ^ a) & c) ^ a) & 0xffffffffL) + (4249261313L + (block[7] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step8 << 22) | ((step8 >> 10) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step9 = ((a & 0xffffffffL) + (((((c ^ d) & b) ^ d) & 0xffffffffL) + (1770035416L + (block[8] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step9 << 7) | ((step9 >> 25) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step10 = ((d & 0xffffffffL) + (((((b ^ c) & a) ^ c) & 0xffffffffL) + (2336552879L + (block[9] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step10 << 12) | ((step10 >> 20) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step11 = ((c & 0xffffffffL) + (((((a ^ b) & d) ^ b) & 0xffffffffL) + (4294925233L + (block[10] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step11 << 17) | ((step11 >> 15) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step12 = ((b & 0xffffffffL) + (((((d ^ a) & c) ^ a) & 0xffffffffL) + (2304563134L + (block[11] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step12 << 22) | ((step12 >> 10) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step13 = ((a & 0xffffffffL) + (((((c ^ d) & b) ^ d) & 0xffffffffL) + (1804603682L + (block[12] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step13 << 7) | ((step13 >> 25) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step14 = ((d & 0xffffffffL) + (((((b ^ c) & a) ^ c) & 0xffffffffL) + (4254626195L + (block[13] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step14 << 12) | ((step14 >> 20) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step15 = ((c & 0xffffffffL) + (((((a ^ b) & d) ^ b) & 0xffffffffL) + (2792965006L + (block[14] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step15 << 17) | ((step15 >> 15) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step16 = ((b & 0xffffffffL) + (((((d ^ a) & c) ^ a) & 0xffffffffL) + (1236535329L + (block[15] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step16 << 22) | ((step16 >> 10) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;

        // Round 2
        long step17 = ((a & 0xffffffffL) + (((((b ^ c) & d) ^ c) & 0xffffffffL) + (4129170786L + (block[1] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        // Round 2 selects with the fourth word instead: ((b ^ c) & d) ^ c gives b where d is 1 and
        // c where d is 0. Shifts are 5, 9, 14 and 20, and message words are taken as (1 + 5i) mod
        // 16, that is 1, 6, 11, 0, 5 and onward.
        a = ((((step17 << 5) | ((step17 >> 27) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step18 = ((d & 0xffffffffL) + (((((a ^ b) & c) ^ b) & 0xffffffffL) + (3225465664L + (block[6] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step18 << 9) | ((step18 >> 23) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step19 = ((c & 0xffffffffL) + (((((d ^ a) & b) ^ a) & 0xffffffffL) + (643717713L + (block[11] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step19 << 14) | ((step19 >> 18) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step20 = ((b & 0xffffffffL) + (((((c ^ d) & a) ^ d) & 0xffffffffL) + (3921069994L + (block[0] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step20 << 20) | ((step20 >> 12) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step21 = ((a & 0xffffffffL) + (((((b ^ c) & d) ^ c) & 0xffffffffL) + (3593408605L + (block[5] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step21 << 5) | ((step21 >> 27) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step22 = ((d & 0xffffffffL) + (((((a ^ b) & c) ^ b) & 0xffffffffL) + (38016083L + (block[10] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step22 << 9) | ((step22 >> 23) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step23 = ((c & 0xffffffffL) + (((((d ^ a) & b) ^ a) & 0xffffffffL) + (3634488961L + (block[15] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step23 << 14) | ((step23 >> 18) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step24 = ((b & 0xffffffffL) + (((((c ^ d) & a) ^ d) & 0xffffffffL) + (3889429448L + (block[4] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step24 << 20) | ((step24 >> 12) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step25 = ((a & 0xffffffffL) + (((((b ^ c) & d) ^ c) & 0xffffffffL) + (568446438L + (block[9] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step25 << 5) | ((step25 >> 27) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step26 = ((d & 0xffffffffL) + (((((a ^ b) & c) ^ b) & 0xffffffffL) + (3275163606L + (block[14] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step26 << 9) | ((step26 >> 23) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step27 = ((c & 0xffffffffL) + (((((d ^ a) & b) ^ a) & 0xffffffffL) + (4107603335L + (block[3] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step27 << 14) | ((step27 >> 18) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step28 = ((b & 0xffffffffL) + (((((c ^ d) & a) ^ d) & 0xffffffffL) + (1163531501L + (block[8] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step28 << 20) | ((step28 >> 12) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step29 = ((a & 0xffffffffL) + (((((b ^ c) & d) ^ c) & 0xffffffffL) + (2850285829L + (block[13] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step29 << 5) | ((step29 >> 27) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step30 = ((d & 0xffffffffL) + (((((a ^ b) & c) ^ b) & 0xffffffffL) + (4243563512L + (block[2] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step30 << 9) | ((step30 >> 23) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step31 = ((c & 0xffffffffL) + (((((d ^ a) & b) ^ a) & 0xffffffffL) + (1735328473L + (block[7] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step31 << 14) | ((step31 >> 18) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step32 = ((b & 0xffffffffL) + (((((c ^ d) & a) ^ d) & 0xffffffffL) + (2368359562L + (block[12] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step32 << 20) | ((step32 >> 12) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;

        // Round 3
        long step33 = ((a & 0xffffffffL) + (((b ^ c ^ d) & 0xffffffffL) + (4294588738L + (block[5] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        // Round 3 mixes with plain XOR of the other three words, with shifts 4, 11, 16 and 23, and
        // words taken as (5 + 3i) mod 16: 5, 8, 11, 14, 1 and onward. The 16-bit rotate of c swaps
        // its two halves.
        a = ((((step33 << 4) | ((step33 >> 28) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step34 = ((d & 0xffffffffL) + (((a ^ b ^ c) & 0xffffffffL) + (2272392833L + (block[8] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step34 << 11) | ((step34 >> 21) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step35 = ((c & 0xffffffffL) + (((d ^ a ^ b) & 0xffffffffL) + (1839030562L + (block[11] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step35 << 16) | ((step35 >> 16) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step36 = ((b & 0xffffffffL) + (((c ^ d ^ a) & 0xffffffffL) + (4259657740L + (block[14] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step36 << 23) | ((step36 >> 9) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step37 = ((a & 0xffffffffL) + (((b ^ c ^ d) & 0xffffffffL) + (2763975236L + (block[1] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step37 << 4) | ((step37 >> 28) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step38 = ((d & 0xffffffffL) + (((a ^ b ^ c) & 0xffffffffL) + (1272893353L + (block[4] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step38 << 11) | ((step38 >> 21) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step39 = ((c & 0xffffffffL) + (((d ^ a ^ b) & 0xffffffffL) + (4139469664L + (block[7] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step39 << 16) | ((step39 >> 16) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step40 = ((b & 0xffffffffL) + (((c ^ d ^ a) & 0xffffffffL) + (3200236656L + (block[10] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step40 << 23) | ((step40 >> 9) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step41 = ((a & 0xffffffffL) + (((b ^ c ^ d) & 0xffffffffL) + (681279174L + (block[13] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step41 << 4) | ((step41 >> 28) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step42 = ((d & 0xffffffffL) + (((a ^ b ^ c) & 0xffffffffL) + (3936430074L + (block[0] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step42 << 11) | ((step42 >> 21) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step43 = ((c & 0xffffffffL) + (((d ^ a ^ b) & 0xffffffffL) + (3572445317L + (block[3] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step43 << 16) | ((step43 >> 16) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step44 = ((b & 0xffffffffL) + (((c ^ d ^ a) & 0xffffffffL) + (76029189L + (block[6] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step44 << 23) | ((step44 >> 9) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step45 = ((a & 0xffffffffL) + (((b ^ c ^ d) & 0xffffffffL) + (3654602809L + (block[9] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step45 << 4) | ((step45 >> 28) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step46 = ((d & 0xffffffffL) + (((a ^ b ^ c) & 0xffffffffL) + (3873151461L + (block[12] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step46 << 11) | ((step46 >> 21) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step47 = ((c & 0xffffffffL) + (((d ^ a ^ b) & 0xffffffffL) + (530742520L + (block[15] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step47 << 16) | ((step47 >> 16) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step48 = ((b & 0xffffffffL) + (((c ^ d ^ a) & 0xffffffffL) + (3299628645L + (block[2] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step48 << 23) | ((step48 >> 9) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;

        // Round 4
        long step49 = ((a & 0xffffffffL) + (((((~d & 0xffffffffL) | b) ^ c) & 0xffffffffL) + (4096336452L + (block[0] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        // Round 4 uses c ^ (b | ~d), taking the complement inside the low 32 bits, since ~ on a
        // long also sets bits 32 to 63. Shifts are 6, 10, 15 and 21, and words are taken as 7i mod
        // 16: 0, 7, 14, 5, 12 and onward.
        a = ((((step49 << 6) | ((step49 >> 26) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step50 = ((d & 0xffffffffL) + (((((~c & 0xffffffffL) | a) ^ b) & 0xffffffffL) + (1126891415L + (block[7] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step50 << 10) | ((step50 >> 22) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step51 = ((c & 0xffffffffL) + (((((~b & 0xffffffffL) | d) ^ a) & 0xffffffffL) + (2878612391L + (block[14] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step51 << 15) | ((step51 >> 17) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step52 = ((b & 0xffffffffL) + (((((~a & 0xffffffffL) | c) ^ d) & 0xffffffffL) + (4237533241L + (block[5] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step52 << 21) | ((step52 >> 11) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step53 = ((a & 0xffffffffL) + (((((~d & 0xffffffffL) | b) ^ c) & 0xffffffffL) + (1700485571L + (block[12] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step53 << 6) | ((step53 >> 26) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step54 = ((d & 0xffffffffL) + (((((~c & 0xffffffffL) | a) ^ b) & 0xffffffffL) + (2399980690L + (block[3] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step54 << 10) | ((step54 >> 22) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step55 = ((c & 0xffffffffL) + (((((~b & 0xffffffffL) | d) ^ a) & 0xffffffffL) + (4293915773L + (block[10] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step55 << 15) | ((step55 >> 17) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step56 = ((b & 0xffffffffL) + (((((~a & 0xffffffffL) | c) ^ d) & 0xffffffffL) + (2240044497L + (block[1] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step56 << 21) | ((step56 >> 11) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step57 = ((a & 0xffffffffL) + (((((~d & 0xffffffffL) | b) ^ c) & 0xffffffffL) + (1873313359L + (block[8] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step57 << 6) | ((step57 >> 26) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step58 = ((d & 0xffffffffL) + (((((~c & 0xffffffffL) | a) ^ b) & 0xffffffffL) + (4264355552L + (block[15] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step58 << 10) | ((step58 >> 22) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step59 = ((c & 0xffffffffL) + (((((~b & 0xffffffffL) | d) ^ a) & 0xffffffffL) + (2734768916L + (block[6] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step59 << 15) | ((step59 >> 17) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step60 = ((b & 0xffffffffL) + (((((~a & 0xffffffffL) | c) ^ d) & 0xffffffffL) + (1309151649L + (block[13] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step60 << 21) | ((step60 >> 11) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        long step61 = ((a & 0xffffffffL) + (((((~d & 0xffffffffL) | b) ^ c) & 0xffffffffL) + (4149444226L + (block[4] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        a = ((((step61 << 6) | ((step61 >> 26) & 0xffffffffL)) & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        long step62 = ((d & 0xffffffffL) + (((((~c & 0xffffffffL) | a) ^ b) & 0xffffffffL) + (3174756917L + (block[11] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        d = ((((step62 << 10) | ((step62 >> 22) & 0xffffffffL)) & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        long step63 = ((c & 0xffffffffL) + (((((~b & 0xffffffffL) | d) ^ a) & 0xffffffffL) + (718787259L + (block[2] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        c = ((((step63 << 15) | ((step63 >> 17) & 0xffffffffL)) & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
        long step64 = ((b & 0xffffffffL) + (((((~a & 0xffffffffL) | c) ^ d) & 0xffffffffL) + (3951481745L + (block[9] & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        b = ((((step64 << 21) | ((step64 >> 11) & 0xffffffffL)) & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;

        // Adds the block's result onto the chaining value mod 2^32, so after the last block state
        // holds exactly what encodeState serialises.
        state[0] = ((state[0] & 0xffffffffL) + (a & 0xffffffffL)) & 0xffffffffL;
        state[1] = ((state[1] & 0xffffffffL) + (b & 0xffffffffL)) & 0xffffffffL;
        state[2] = ((state[2] & 0xffffffffL) + (c & 0xffffffffL)) & 0xffffffffL;
        state[3] = ((state[3] & 0xffffffffL) + (d & 0xffffffffL)) & 0xffffffffL;
    }

    /**
     * Returns the digest field itself, not a copy. Its bytes hold a result only after pad has run
     * encodeState, which also writes through this getter.
     */
    public final byte[] getDigest() {
        return digest;
    }
}
