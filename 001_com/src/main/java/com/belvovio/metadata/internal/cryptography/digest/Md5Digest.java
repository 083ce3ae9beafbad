/*
 * Computes an MD5 digest by buffering input bytes into 64-byte blocks. Each full block is packed
 * into sixteen little-endian 32-bit words and mixed into four chaining words by processBlock.
 * update feeds absorb, which keeps a running bit count and the partial block; finish calls pad,
 * which appends a 0x80 byte, zero fill and the bit count via updateBytes, runs the last block and
 * has writeState write the 16-byte result. All 32-bit arithmetic is done in longs masked with
 * 0xffffffff, so unsigned values never turn negative and carries past bit 31 are discarded. The
 * instance is stateful: reset must run before each new message, and finish always hands back the
 * same byte array.
 */
package com.belvovio.metadata.internal.cryptography.digest;

import com.belvovio.metadata.internal.core.system.runtime.internal.hashing.DigestBase;
import com.belvovio.metadata.internal.arrays2.SystemArray;

/**
 * MD5 internal implementation.
 */
public class Md5Digest extends DigestBase {

    /**
     * Padding source for pad: a single 0x80 byte (stored as -128) followed by zeros. It holds 64
     * bytes because pad never asks for more than 64; with 56 bytes already buffered it requests
     * 120 - 56 = 64.
     */
    private static byte[] paddingBytes = {
        -128, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Message length in bits as two 32-bit halves, low word at index 0 and high word at index 1.
     * Bits 3 to 8 of the low word give the number of bytes waiting in blockBuffer, so this count
     * also locates the buffer position.
     */
    private long[] bitCount = new long[2];
    /**
     * The four 32-bit chaining words, read at the start of every processBlock call and updated at
     * its end. writeState serialises them into the digest.
     */
    private long[] digestState = new long[4];
    /**
     * Bytes of the current partial block; it is processed and logically emptied each time it
     * reaches 64 bytes.
     */
    private byte[] blockBuffer = new byte[64];
    /**
     * Output array that writeState fills with 16 bytes. It is replaced only through setDigest.
     */
    private byte[] digestBytes = new byte[16];
    /**
     * Per-step additive constants: processBlock uses them strictly in order, constant k in step k
     * of its 64 steps, so constants 0 to 15 belong to the first round, 16 to 31 to the second, and
     * so on.
     */
    private static final long sineConstant0 = 3614090360L;
    private static final long sineConstant1 = 3905402710L;
    private static final long sineConstant2 = 606105819L;
    private static final long sineConstant3 = 3250441966L;
    private static final long sineConstant4 = 4118548399L;
    private static final long sineConstant5 = 1200080426L;
    private static final long sineConstant6 = 2821735955L;
    private static final long sineConstant7 = 4249261313L;
    private static final long sineConstant8 = 1770035416L;
    private static final long sineConstant9 = 2336552879L;
    private static final long sineConstant10 = 4294925233L;
    private static final long sineConstant11 = 2304563134L;
    private static final long sineConstant12 = 1804603682L;
    private static final long sineConstant13 = 4254626195L;
    private static final long sineConstant14 = 2792965006L;
    private static final long sineConstant15 = 1236535329L;
    private static final long sineConstant16 = 4129170786L;
    private static final long sineConstant17 = 3225465664L;
    private static final long sineConstant18 = 643717713L;
    private static final long sineConstant19 = 3921069994L;
    private static final long sineConstant20 = 3593408605L;
    private static final long sineConstant21 = 38016083L;
    private static final long sineConstant22 = 3634488961L;
    private static final long sineConstant23 = 3889429448L;
    private static final long sineConstant24 = 568446438L;
    private static final long sineConstant25 = 3275163606L;
    private static final long sineConstant26 = 4107603335L;
    private static final long sineConstant27 = 1163531501L;
    private static final long sineConstant28 = 2850285829L;
    private static final long sineConstant29 = 4243563512L;
    private static final long sineConstant30 = 1735328473L;
    private static final long sineConstant31 = 2368359562L;
    private static final long sineConstant32 = 4294588738L;
    private static final long sineConstant33 = 2272392833L;
    private static final long sineConstant34 = 1839030562L;
    private static final long sineConstant35 = 4259657740L;
    private static final long sineConstant36 = 2763975236L;
    private static final long sineConstant37 = 1272893353L;
    private static final long sineConstant38 = 4139469664L;
    private static final long sineConstant39 = 3200236656L;
    private static final long sineConstant40 = 681279174L;
    private static final long sineConstant41 = 3936430074L;
    private static final long sineConstant42 = 3572445317L;
    private static final long sineConstant43 = 76029189L;
    private static final long sineConstant44 = 3654602809L;
    private static final long sineConstant45 = 3873151461L;
    private static final long sineConstant46 = 530742520L;
    private static final long sineConstant47 = 3299628645L;
    private static final long sineConstant48 = 4096336452L;
    private static final long sineConstant49 = 1126891415L;
    private static final long sineConstant50 = 2878612391L;
    private static final long sineConstant51 = 4237533241L;
    private static final long sineConstant52 = 1700485571L;
    private static final long sineConstant53 = 2399980690L;
    private static final long sineConstant54 = 4293915773L;
    private static final long sineConstant55 = 2240044497L;
    private static final long sineConstant56 = 1873313359L;
    private static final long sineConstant57 = 4264355552L;
    private static final long sineConstant58 = 2734768916L;
    private static final long sineConstant59 = 1309151649L;
    private static final long sineConstant60 = 4149444226L;
    private static final long sineConstant61 = 3174756917L;
    private static final long sineConstant62 = 718787259L;
    private static final long sineConstant63 = 3951481745L;

    /**
     * Puts the hasher back at the start of a message: zero bit count and the fixed starting
     * chaining words. blockBuffer is not cleared because its fill level is derived from bitCount,
     * so stale bytes are simply overwritten.
     */
    @Override
    public void reset() {
        /* Initialize bit count */
        SystemArray.clearRange(SystemArray.unwrap(bitCount), 0, bitCount.length);
        /* Initialize MD5 state */
        digestState[0] = 1732584193L;
        digestState[1] = 4023233417L;
        digestState[2] = 2562383102L;
        digestState[3] = 271733878L;
    }

    /**
     * Entry point used by the base class for each chunk of input; all buffering and counting
     * happens in absorb.
     */
    @Override
    protected void update(byte[] input, int offset, int length) {
        absorb(input, offset, length);
    }

    /**
     * Pads, processes the final block and returns the digestBytes array itself, not a copy, so a
     * later finish on this instance overwrites what an earlier caller received. pad changes
     * bitCount and digestState, so reset is needed before hashing another message.
     */
    @Override
    protected byte[] finish() {
        pad();
        return getDigest();
    }

    /**
     * Sets the reported hash size in bits and starts in the reset state so the first update can be
     * called directly.
     */
    public Md5Digest() {
        // 128 bits matches the 16 bytes writeState produces.
        hashSizeValue = 128;
        reset();
    }

    /**
     * Appends RgnIx bytes of n starting at offset. The bit count is updated for the whole chunk
     * first; then bytes are copied one at a time, and every time the buffer fills, the block is
     * packed into words and processed. Leftover bytes stay in blockBuffer for the next call or for
     * pad.
     */
    private void absorb(byte[] n, int offset, int RgnIx) {
        // Bytes already buffered: the byte count modulo 64. For example, after 70 bytes the low
        // word is 560 bits, 560 >> 3 = 70, and 70 & 63 = 6.
        int numArray = (int) ((bitCount[0] & 0xffffffffL) >> 3 & (long) 63);
        // If the 32-bit low word wraps when this input's bit count is added, the sum exceeds
        // 32 bits. That carry is then added to the high word.
        if ((bitCount[0] & 0xffffffffL) + ((long) RgnIx << 3 & 0xffffffffl) > 0xffffffffl) {
            bitCount[1] += 1L;
        }
        // Low word gains the chunk length in bits, keeping only the low 32 bits of the shifted
        // length; bits pushed past 32 by the shift are handled on the next line.
        bitCount[0] = (bitCount[0] & 0xffffffffl) + ((long) RgnIx << 3 & 0xffffffffl);
        // The top bits of RgnIx * 8 land in the high word. For example, RgnIx = 2^29 gives 2^32
        // bits: the low word receives 0 and the high word receives 2^29 >> 29 = 1.
        bitCount[1] = (bitCount[1] & 0xffffffffl) + ((RgnIx & 0xffffffffl) >> 29);
        // Scratch word array for one block, reused for every full block in this call.
        long[] numArray0 = new long[16];
        while (RgnIx > 0) {
            // numArray is the next free buffer slot; it starts at the count derived above and
            // never passes 63 before the check below.
            blockBuffer[numArray++] = n[offset];
            // A full 64-byte block is converted and mixed immediately so that the buffer can be
            // reused from slot 0.
            if (numArray == 64) {
                int length = 0;
                int index = 0;
                for (; length < 16; length++) {
                    // Little-endian packing: bytes 0x01, 0x02, 0x03, 0x04 become word 0x04030201.
                    // Each byte is masked with 255 first, so a negative byte such as -128
                    // contributes 0x80 instead of a sign-extended value.
                    numArray0[length] = ((long) (blockBuffer[index + 3] & 255) << 24 & 0xffffffffl) | ((long) (blockBuffer[index + 2] & 255) << 16 & 0xffffffffl) | ((long) (blockBuffer[index + 1] & 255) << 8 & 0xffffffffl) | (blockBuffer[index] & 255);
                    index += 4;
                }
                processBlock(numArray0);
                // Restarts filling at slot 0; the bit count was already advanced for the whole
                // chunk.
                numArray = 0;
            }
            offset++;
            --RgnIx;
        }
    }

    /**
     * Same buffering as absorb, but it always reads from th[0] up to th[index - 1]. pad uses it to
     * feed paddingBytes, whose length must be at least index.
     */
    public void updateBytes(byte[] th, int index) {
        // Current fill level of blockBuffer, computed the same way as in absorb.
        int numArray = (int) ((bitCount[0] & 0xffffffffL) >> 3 & (long) 63);

        if ((bitCount[0] & 0xffffffffl) + ((long) index << 3 & 0xffffffffl) < (bitCount[0] & 0xffffffffL)) {
            bitCount[1] += 1L;
        }
        // Bit-count update identical to absorb; it runs before any byte is copied, so during pad
        // the count includes the padding bytes.
        bitCount[0] = (bitCount[0] & 0xffffffffl) + ((long) index << 3 & 0xffffffffl);
        bitCount[1] = (bitCount[1] & 0xffffffffl) + ((index & 0xffffffffl) >> 29);

        // Word scratch for any block that fills while the bytes are appended; during padding this
        // happens only when the buffer already held 56 or more bytes.
        long[] numArray0 = new long[16];
        for (int i = 0; i < index; i++) {
            // Copies byte i into the next free slot. When the slot count reaches 64, the block
            // below is processed and filling restarts at 0.
            blockBuffer[numArray++] = th[i];

            if (numArray == 64) {
                int length = 0;
                int index0 = 0;
                while (length < 16) {
                    numArray0[length] = ((long) (blockBuffer[index0 + 3] & 255) << 24 & 0xffffffffl) | ((long) (blockBuffer[index0 + 2] & 255) << 16 & 0xffffffffl) | ((long) (blockBuffer[index0 + 1] & 255) << 8 & 0xffffffffl) | (blockBuffer[index0] & 255);
                    length++;
                    index0 += 4;
                }
                processBlock(numArray0);
                numArray = 0;
            }
        }
    }

    // Pads the message to 56 bytes modulo 64, appends the bit count and writes the digest.
    public void pad() {
        // Final block words: 0 to 13 come from the buffered bytes, and 14 and 15 carry the message
        // length.
        long[] numArray = new long[16];
        // The bit count is taken before padding is appended, so words 14 and 15 hold only the
        // caller's data length and not the padding that updateBytes adds next.
        numArray[14] = bitCount[0];
        numArray[15] = bitCount[1];
        // Bytes currently buffered, from 0 to 63.
        int numArray0 = (int) ((bitCount[0] & 0xffffffffl) >> 3 & (long) 63);
        // Chooses how many padding bytes bring the buffer to exactly 56. With 10 bytes buffered,
        // 46 are added; with 60 buffered, 60 are added: 4 complete and process a block, then 56
        // more fill the fresh one.
        int length = (numArray0 < 56 ? 56 - numArray0 : 120 - numArray0);
        // After this call exactly 56 bytes sit in blockBuffer, and the last one processed would
        // have been a full block.
        updateBytes(paddingBytes, length);
        int num = 0;
        int index = 0;
        // Packs the 56 buffered bytes into words 0 to 13 using the same little-endian rule as
        // absorb.
        while (num < 14) {
            numArray[num] = ((long) (blockBuffer[index + 3] & 255) << 24 & 0xffffffffl) | ((long) (blockBuffer[index + 2] & 255) << 16 & 0xffffffffl) | ((long) (blockBuffer[index + 1] & 255) << 8 & 0xffffffffl) | (blockBuffer[index] & 255);
            num++;
            index += 4;
        }
        // Last block: padded data plus the 64-bit length. After this the chaining words hold the
        // final hash.
        processBlock(numArray);
        // Must follow processBlock so that the written bytes include the final block.
        writeState();
    }

    /**
     * Writes each chaining word as four little-endian bytes, word 0 first, into positions 0 to 15
     * of the digest array. That array therefore needs room for at least 16 bytes.
     */
    private void writeState() {
        int n = 0;
        int N = 0;
        while (n < 4) {
            // Lowest byte first; the mask strips any carry bit left above bit 31 by the final
            // additions in processBlock.
            getDigest()[N] = (byte) ((digestState[n] & 0xffffffffl) & 255);
            getDigest()[N + 1] = (byte) (((digestState[n] & 0xffffffffl) >> 8) & 255);
            getDigest()[N + 2] = (byte) (((digestState[n] & 0xffffffffl) >> 16) & 255);
            getDigest()[N + 3] = (byte) (((digestState[n] & 0xffffffffl) >> 24) & 255);
            n++;
            N += 4;
        }
    }

    // Runs the four MD5 rounds over one block of sixteen 32-bit words.
    private void processBlock(long[] blk) {
        // Working copies of the chaining words: n, num, num3 and num0 play the roles of words 0,
        // 1, 2 and 3. The originals are left untouched until the feed-forward at the end.
        long n = digestState[0];
        long num = digestState[1];
        long num3 = digestState[2];
        long num0 = digestState[3];

        // Each step adds a round function of the other three words, the step constant and one
        // message word, rotates the sum left, then adds the following word. In round one the
        // function (x ^ y) & z ^ y takes y where z is 0 and x where z is 1. Message words are
        // taken in order 0 to 15 with rotations 7, 12, 17 and 22.
        n = (n & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (num & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant0 + (blk[0] & 0xffffffffl));
        // Left rotation of a 32-bit value held in a long: masking before and after each shift
        // keeps bits beyond 31 out. For example, 0x80000001 rotated by 7 gives 0x00000080 | 0x40 =
        // 0xC0. Because the input is masked first, only the low 32 bits of the preceding sum
        // matter.
        n = (n << 7 & 0xffffffffl) | ((n & 0xffffffffl) >> 25) & 0xffffffffl;
        // The last addition can reach 33 bits, which is harmless because every later use masks the
        // value again.
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant1 + (blk[1] & 0xffffffffl));
        num0 = (num0 << 12 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 20) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant2 + (blk[2] & 0xffffffffl));
        num3 = (num3 << 17 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 15) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant3 + (blk[3] & 0xffffffffl));
        num = (num << 22 & 0xffffffffl) | ((num & 0xffffffffl) >> 10) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (num & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant4 + (blk[4] & 0xffffffffl));
        n = (n << 7 & 0xffffffffl) | ((n & 0xffffffffl) >> 25) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant5 + (blk[5] & 0xffffffffl));
        num0 = (num0 << 12 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 20) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant6 + (blk[6] & 0xffffffffl));
        num3 = (num3 << 17 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 15) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant7 + (blk[7] & 0xffffffffl));
        num = (num << 22 & 0xffffffffl) | ((num & 0xffffffffl) >> 10) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (num & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant8 + (blk[8] & 0xffffffffl));
        n = (n << 7 & 0xffffffffl) | ((n & 0xffffffffl) >> 25) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant9 + (blk[9] & 0xffffffffl));
        num0 = (num0 << 12 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 20) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant10 + (blk[10] & 0xffffffffl));
        num3 = (num3 << 17 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 15) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant11 + (blk[11] & 0xffffffffl));
        num = (num << 22 & 0xffffffffl) | ((num & 0xffffffffl) >> 10) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (num & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant12 + (blk[12] & 0xffffffffl));
        n = (n << 7 & 0xffffffffl) | ((n & 0xffffffffl) >> 25) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant13 + (blk[13] & 0xffffffffl));
        num0 = (num0 << 12 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 20) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant14 + (blk[14] & 0xffffffffl));
        num3 = (num3 << 17 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 15) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant15 + (blk[15] & 0xffffffffl));
        num = (num << 22 & 0xffffffffl) | ((num & 0xffffffffl) >> 10) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        // Round two uses the same select function with the roles shifted so that the first word
        // chooses between the other two. Message words start at 1 and advance by 5 modulo 16 (1,
        // 6, 11, 0, …), with rotations 5, 9, 14 and 20.
        n = (n & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant16 + (blk[1] & 0xffffffffl));
        n = (n << 5 & 0xffffffffl) | ((n & 0xffffffffl) >> 27) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant17 + (blk[6] & 0xffffffffl));
        num0 = (num0 << 9 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 23) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant18 + (blk[11] & 0xffffffffl));
        num3 = (num3 << 14 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 18) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant19 + (blk[0] & 0xffffffffl));
        num = (num << 20 & 0xffffffffl) | ((num & 0xffffffffl) >> 12) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant20 + (blk[5] & 0xffffffffl));
        n = (n << 5 & 0xffffffffl) | ((n & 0xffffffffl) >> 27) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant21 + (blk[10] & 0xffffffffl));
        num0 = (num0 << 9 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 23) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant22 + (blk[15] & 0xffffffffl));
        num3 = (num3 << 14 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 18) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant23 + (blk[4] & 0xffffffffl));
        num = (num << 20 & 0xffffffffl) | ((num & 0xffffffffl) >> 12) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant24 + (blk[9] & 0xffffffffl));
        n = (n << 5 & 0xffffffffl) | ((n & 0xffffffffl) >> 27) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant25 + (blk[14] & 0xffffffffl));
        num0 = (num0 << 9 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 23) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant26 + (blk[3] & 0xffffffffl));
        num3 = (num3 << 14 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 18) & 0xffffffffl;
        num3 = num3 + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant27 + (blk[8] & 0xffffffffl));
        num = (num << 20 & 0xffffffffl) | ((num & 0xffffffffl) >> 12) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + ((((num & 0xffffffffl) ^ (num3 & 0xffffffffl)) & (num0 & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant28 + (blk[13] & 0xffffffffl));
        n = (n << 5 & 0xffffffffl) | ((n & 0xffffffffl) >> 27) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + ((((n & 0xffffffffl) ^ (num & 0xffffffffl)) & (num3 & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant29 + (blk[2] & 0xffffffffl));
        num0 = (num0 << 9 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 23) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + ((((num0 & 0xffffffffl) ^ (n & 0xffffffffl)) & (num & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant30 + (blk[7] & 0xffffffffl));
        num3 = (num3 << 14 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 18) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + ((((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) & (n & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant31 + (blk[12] & 0xffffffffl));
        num = (num << 20 & 0xffffffffl) | ((num & 0xffffffffl) >> 12) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        // Round three uses a plain three-way XOR. Message words start at 5 and advance by 3 modulo
        // 16 (5, 8, 11, 14, 1, …), with rotations 4, 11, 16 and 23.
        n = (n & 0xffffffffl) + (((num & 0xffffffffl) ^ (num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant32 + (blk[5] & 0xffffffffl));
        n = (n << 4 & 0xffffffffl) | ((n & 0xffffffffl) >> 28) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((n & 0xffffffffl) ^ (num & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant33 + (blk[8] & 0xffffffffl));
        num0 = (num0 << 11 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 21) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((num0 & 0xffffffffl) ^ (n & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant34 + (blk[11] & 0xffffffffl));
        num3 = (num3 << 16 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 16) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant35 + (blk[14] & 0xffffffffl));
        num = (num << 23 & 0xffffffffl) | ((num & 0xffffffffl) >> 9) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + (((num & 0xffffffffl) ^ (num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant36 + (blk[1] & 0xffffffffl));
        n = (n << 4 & 0xffffffffl) | ((n & 0xffffffffl) >> 28) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((n & 0xffffffffl) ^ (num & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant37 + (blk[4] & 0xffffffffl));
        num0 = (num0 << 11 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 21) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((num0 & 0xffffffffl) ^ (n & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant38 + (blk[7] & 0xffffffffl));
        num3 = (num3 << 16 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 16) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant39 + (blk[10] & 0xffffffffl));
        num = (num << 23 & 0xffffffffl) | ((num & 0xffffffffl) >> 9) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + (((num & 0xffffffffl) ^ (num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant40 + (blk[13] & 0xffffffffl));
        n = (n << 4 & 0xffffffffl) | ((n & 0xffffffffl) >> 28) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((n & 0xffffffffl) ^ (num & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant41 + (blk[0] & 0xffffffffl));
        num0 = (num0 << 11 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 21) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((num0 & 0xffffffffl) ^ (n & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant42 + (blk[3] & 0xffffffffl));
        num3 = (num3 << 16 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 16) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant43 + (blk[6] & 0xffffffffl));
        num = (num << 23 & 0xffffffffl) | ((num & 0xffffffffl) >> 9) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + (((num & 0xffffffffl) ^ (num3 & 0xffffffffl) ^ (num0 & 0xffffffffl)) + sineConstant44 + (blk[9] & 0xffffffffl));
        n = (n << 4 & 0xffffffffl) | ((n & 0xffffffffl) >> 28) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((n & 0xffffffffl) ^ (num & 0xffffffffl) ^ (num3 & 0xffffffffl)) + sineConstant45 + (blk[12] & 0xffffffffl));
        num0 = (num0 << 11 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 21) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((num0 & 0xffffffffl) ^ (n & 0xffffffffl) ^ (num & 0xffffffffl)) + sineConstant46 + (blk[15] & 0xffffffffl));
        num3 = (num3 << 16 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 16) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((num3 & 0xffffffffl) ^ (num0 & 0xffffffffl) ^ (n & 0xffffffffl)) + sineConstant47 + (blk[2] & 0xffffffffl));
        num = (num << 23 & 0xffffffffl) | ((num & 0xffffffffl) >> 9) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        // Round four uses (~x | y) ^ z. The complement sets all upper 32 bits of the long and
        // makes the sum negative, but the rotation masks its input, so the low 32 bits come out
        // correct. Message words start at 0 and advance by 7 modulo 16, with rotations 6, 10, 15
        // and 21.
        n = (n & 0xffffffffl) + (((~(num0 & 0xffffffffl) | (num & 0xffffffffl)) ^ (num3 & 0xffffffffl)) + sineConstant48 + (blk[0] & 0xffffffffl));
        n = (n << 6 & 0xffffffffl) | ((n & 0xffffffffl) >> 26) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((~(num3 & 0xffffffffl) | (n & 0xffffffffl)) ^ (num & 0xffffffffl)) + sineConstant49 + (blk[7] & 0xffffffffl));
        num0 = (num0 << 10 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 22) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((~(num & 0xffffffffl) | (num0 & 0xffffffffl)) ^ (n & 0xffffffffl)) + sineConstant50 + (blk[14] & 0xffffffffl));
        num3 = (num3 << 15 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 17) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((~(n & 0xffffffffl) | (num3 & 0xffffffffl)) ^ (num0 & 0xffffffffl)) + sineConstant51 + (blk[5] & 0xffffffffl));
        num = (num << 21 & 0xffffffffl) | ((num & 0xffffffffl) >> 11) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + (((~(num0 & 0xffffffffl) | (num & 0xffffffffl)) ^ (num3 & 0xffffffffl)) + sineConstant52 + (blk[12] & 0xffffffffl));
        n = (n << 6 & 0xffffffffl) | ((n & 0xffffffffl) >> 26) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((~(num3 & 0xffffffffl) | (n & 0xffffffffl)) ^ (num & 0xffffffffl)) + sineConstant53 + (blk[3] & 0xffffffffl));
        num0 = (num0 << 10 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 22) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((~(num & 0xffffffffl) | (num0 & 0xffffffffl)) ^ (n & 0xffffffffl)) + sineConstant54 + (blk[10] & 0xffffffffl));
        num3 = (num3 << 15 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 17) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((~(n & 0xffffffffl) | (num3 & 0xffffffffl)) ^ (num0 & 0xffffffffl)) + sineConstant55 + (blk[1] & 0xffffffffl));
        num = (num << 21 & 0xffffffffl) | ((num & 0xffffffffl) >> 11) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = (n & 0xffffffffl) + (((~(num0 & 0xffffffffl) | (num & 0xffffffffl)) ^ (num3 & 0xffffffffl)) + sineConstant56 + (blk[8] & 0xffffffffl));
        n = (n << 6 & 0xffffffffl) | ((n & 0xffffffffl) >> 26) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((~(num3 & 0xffffffffl) | (n & 0xffffffffl)) ^ (num & 0xffffffffl)) + sineConstant57 + (blk[15] & 0xffffffffl));
        num0 = (num0 << 10 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 22) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((~(num & 0xffffffffl) | (num0 & 0xffffffffl)) ^ (n & 0xffffffffl)) + sineConstant58 + (blk[6] & 0xffffffffl));
        num3 = (num3 << 15 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 17) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = (num & 0xffffffffl) + (((~(n & 0xffffffffl) | (num3 & 0xffffffffl)) ^ (num0 & 0xffffffffl)) + sineConstant59 + (blk[13] & 0xffffffffl));
        num = (num << 21 & 0xffffffffl) | ((num & 0xffffffffl) >> 11) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        n = n + (((~(num0 & 0xffffffffl) | (num & 0xffffffffl)) ^ (num3 & 0xffffffffl)) + sineConstant60 + (blk[4] & 0xffffffffl));
        n = (n << 6 & 0xffffffffl) | ((n & 0xffffffffl) >> 26) & 0xffffffffl;
        n = (n & 0xffffffffl) + (num & 0xffffffffl);

        num0 = (num0 & 0xffffffffl) + (((~(num3 & 0xffffffffl) | (n & 0xffffffffl)) ^ (num & 0xffffffffl)) + sineConstant61 + (blk[11] & 0xffffffffl));
        num0 = (num0 << 10 & 0xffffffffl) | ((num0 & 0xffffffffl) >> 22) & 0xffffffffl;
        num0 = (num0 & 0xffffffffl) + (n & 0xffffffffl);

        num3 = (num3 & 0xffffffffl) + (((~(num & 0xffffffffl) | (num0 & 0xffffffffl)) ^ (n & 0xffffffffl)) + sineConstant62 + (blk[2] & 0xffffffffl));
        num3 = (num3 << 15 & 0xffffffffl) | ((num3 & 0xffffffffl) >> 17) & 0xffffffffl;
        num3 = (num3 & 0xffffffffl) + (num0 & 0xffffffffl);

        num = num + (((~(n & 0xffffffffl) | (num3 & 0xffffffffl)) ^ (num0 & 0xffffffffl)) + sineConstant63 + (blk[9] & 0xffffffffl));
        num = (num << 21 & 0xffffffffl) | ((num & 0xffffffffl) >> 11) & 0xffffffffl;
        num = (num & 0xffffffffl) + (num3 & 0xffffffffl);

        // Feed-forward: the block's result is added to the chaining words it started from. Sums
        // may carry into bit 32, which the next block and writeState discard through their masks.
        digestState[0] = (digestState[0] & 0xffffffffl) + (n & 0xffffffffl);
        digestState[1] = (digestState[1] & 0xffffffffl) + (num & 0xffffffffl);
        digestState[2] = (digestState[2] & 0xffffffffl) + (num3 & 0xffffffffl);
        digestState[3] = (digestState[3] & 0xffffffffl) + (num0 & 0xffffffffl);
    }

    /**
     * Returns the live output array, which is written by writeState and shared with every caller
     * of finish.
     */
    public byte[] getDigest() {
        return digestBytes;
    }

    /**
     * Replaces the array that writeState fills; later digests are written into the supplied array,
     * which needs at least 16 elements.
     */
    public void setDigest(byte[] value) {
        digestBytes = value;
    }
}
