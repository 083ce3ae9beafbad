/*
 * Computes a 16-byte digest of a byte range in one call. computeDigest passes the bytes to update,
 * which buffers partial 64-byte blocks in messageBlock and runs transformBlock on each full block.
 * finish then pads, appends the bit length, encodes the four state words and resets. Words are
 * unsigned 32-bit values kept in longs whose upper bits may hold carries, so every read masks with
 * 0xFFFFFFFF. Each instance holds mutable buffers, so calls on one instance must not overlap.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.lib.common.core.util.array.ArrayUtil;

// MD4 message digest working on 32-bit words held in longs.
public class HashDigest
{
    /**
     * The four chaining words A to D, updated after each block.
     */
    private long[] coreState;
    /**
     * Input length in bits as two 32-bit halves, low in [0] and high in [1]; finish encodes it
     * little-endian as the last 8 bytes.
     */
    private long[] messageLength;
    /**
     * Holds the bytes of an unfinished block between update calls.
     */
    private byte[] messageBlock;
    /**
     * Reused and returned by finish, so each call hands back the same array and overwrites the
     * previous digest.
     */
    private byte[] messageDigest;
    /**
     * The sixteen words of the block being transformed.
     */
    private long[] messageWords;
    
    public HashDigest() {
        this.coreState = new long[4];
        this.messageLength = new long[2];
        this.messageBlock = new byte[64];
        this.messageDigest = new byte[16];
        this.messageWords = new long[16];
        // Sets the initial chaining values, so a new instance is ready for input.
        this.reset();
    }
    
    /**
     * The digest parameter is the input data. Because finish resets, each call is independent of
     * earlier ones.
     */
    public byte[] computeDigest(final byte[] digest, final int offset, final int length) {
        this.update(digest, offset, length);
        return this.finish();
    }
    
    private void reset() {
        this.messageLength[0] = 0L;
        this.messageLength[1] = 0L;
        // The MD4 initial chaining values.
        this.coreState[0] = 1732584193L;
        this.coreState[1] = 4023233417L;
        this.coreState[2] = 2562383102L;
        this.coreState[3] = 271733878L;
        // Clearing the buffers drops any leftover input from an earlier message.
        ArrayUtil.clearBytes(this.messageBlock, 0, 64);
        ArrayUtil.clearLongs(this.messageWords, 0, 16);
    }
    
    protected void update(final byte[] input, final int offset, final int length) {
        // Bytes already buffered, equal to (bit count / 8) mod 64; after 70 bytes the count is 560
        // bits, giving 70 and then index 6.
        int index = (int)((this.messageLength[0] & 0xFFFFFFFFL) >> 3 & 0x3FL);
        // Adds length * 8 modulo 2^32. The mask makes the int shift unsigned even when it turns
        // negative.
        this.messageLength[0] = (this.messageLength[0] & 0xFFFFFFFFL) + (length << 3 & 0xFFFFFFFFL);
        // A sum smaller than the amount added means the low word wrapped, so 1 carries into the
        // high word.
        if ((this.messageLength[0] & 0xFFFFFFFFL) < length << 3) {
            this.messageLength[1] += 1L;
        }
        // The high word also takes the bits shifted out of length << 3, that is length >> 29.
        this.messageLength[1] = (this.messageLength[1] & 0xFFFFFFFFL) + (length >> 29 & 0xFFFFFFFFL);
        // Space left in the buffered block.
        final int partLength = 64 - index;
        int processed = 0;
        // A block is completed only when the input fills the buffer. Later full blocks are
        // transformed straight from the input without copying. With index 6 and length 200: 58
        // bytes finish the buffer, blocks start at 58 and 122, and processed stops at 186 because
        // 249 is not below 200.
        if (length >= partLength) {
            System.arraycopy(input, offset, this.messageBlock, index, partLength);
            this.transformBlock(this.coreState, this.messageBlock, 0);
            for (processed = partLength; processed + 63 < length; processed += 64) {
                this.transformBlock(this.coreState, input, offset + processed);
            }
            index = 0;
        }
        // Copies the tail into the buffer, or the whole input when no block was completed; in the
        // example, 14 bytes go in at index 0.
        System.arraycopy(input, offset + processed, this.messageBlock, index, length - processed);
    }
    
    protected byte[] finish() {
        // The length is captured before padding because the update calls below change
        // messageLength.
        final byte[] lengthBytes = new byte[8];
        this.encodeWords(lengthBytes, this.messageLength);
        final long index = (this.messageLength[0] & 0xFFFFFFFFL) >> 3 & 0x3FL;
        // Pads until the buffered count reaches 56 mod 64, which leaves 8 bytes for the length.
        // Index 6 needs 50 bytes, index 60 needs 120 - 60 = 60, and index 56 needs a full 64.
        // padLength is therefore 1 to 64 and createPadding always returns an array here.
        final int padLength = (int)(((index & 0xFFFFFFFFL) < 56L) ? (56L - (index & 0xFFFFFFFFL)) : (120L - (index & 0xFFFFFFFFL)));
        this.update(this.createPadding(padLength), 0, padLength);
        // These 8 bytes finish a block exactly, so the buffer ends empty.
        this.update(lengthBytes, 0, 8);
        // encodeWords is driven by the output length, so 16 bytes take all four chaining words.
        this.encodeWords(this.messageDigest, this.coreState);
        // reset clears the state and buffers but not messageDigest, so the returned bytes survive
        // until the next finish.
        this.reset();
        return this.messageDigest;
    }
    
    private byte[] createPadding(final int length) {
        if (length > 0) {
            final byte[] padding = new byte[length];
            // 0x80: a single 1 bit followed by zero bytes.
            padding[0] = -128;
            return padding;
        }
        return null;
    }
    
    /**
     * Bitwise choice: takes y where x has a 1 bit and z elsewhere. ~ sets the upper 32 bits, but
     * the masked z keeps the result within 32 bits.
     */
    private long selectFunction(final long x, final long y, final long z) {
        return ((x & 0xFFFFFFFFL) & (y & 0xFFFFFFFFL)) | (~(x & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL));
    }
    
    /**
     * Bitwise majority: each result bit is set when at least two of the inputs have it set.
     */
    private long majorityFunction(final long x, final long y, final long z) {
        return ((x & 0xFFFFFFFFL) & (y & 0xFFFFFFFFL)) | ((x & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL)) | ((y & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL));
    }
    
    /**
     * Bitwise XOR of the three masked words.
     */
    private long parityFunction(final long x, final long y, final long z) {
        return (x & 0xFFFFFFFFL) ^ (y & 0xFFFFFFFFL) ^ (z & 0xFFFFFFFFL);
    }
    
    /**
     * Masks first so carry bits never rotate back in. Bits left above bit 31 are masked away by
     * later readers. The shifts used here are 3 to 19.
     */
    private long rotateLeft(final long value, final byte shift) {
        return (value & 0xFFFFFFFFL) << (shift & 0xFF) | (value & 0xFFFFFFFFL) >> 32 - (shift & 0xFF);
    }
    
    /**
     * Writes through index 0 of the array so the caller reads the new register value back. The sum
     * is not masked, but rotateLeft masks it, which drops any carry past bit 31.
     */
    private void roundOneStep(final long[] coreState, final long x, final long y, final long z, final long word, final byte shift) {
        coreState[0] = (coreState[0] & 0xFFFFFFFFL) + ((this.selectFunction(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL));
        coreState[0] = this.rotateLeft(coreState[0], shift);
    }
    
    private void roundTwoStep(final long[] coreState, final long x, final long y, final long z, final long word, final byte shift) {
        // Same as round one but with the majority function and the MD4 round-two constant.
        coreState[0] = (coreState[0] & 0xFFFFFFFFL) + ((this.majorityFunction(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL) + 1518500249L);
        coreState[0] = this.rotateLeft(coreState[0], shift);
    }
    
    private void roundThreeStep(final long[] coreState, final long x, final long y, final long z, final long word, final byte shift) {
        // Uses the parity function and the MD4 round-three constant.
        coreState[0] = (coreState[0] & 0xFFFFFFFFL) + ((this.parityFunction(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL) + 1859775393L);
        coreState[0] = this.rotateLeft(coreState[0], shift);
    }
    
    // Writes the words little-endian into the output array.
    private void encodeWords(final byte[] output, final long[] words) {
        int wordIndex = 0;
        // Reads output.length / 4 words, so the 8-byte length output uses both messageLength
        // entries.
        for (int i = 0; i < output.length; i += 4) {
            output[i] = (byte)(words[wordIndex] & 0xFFFFFFFFL);
            output[i + 1] = (byte)((words[wordIndex] & 0xFFFFFFFFL) >> 8);
            output[i + 2] = (byte)((words[wordIndex] & 0xFFFFFFFFL) >> 16);
            output[i + 3] = (byte)((words[wordIndex] & 0xFFFFFFFFL) >> 24);
            ++wordIndex;
        }
    }
    
    // Reads little-endian words from the input starting at offset.
    private void decodeWords(final long[] words, final byte[] input, final int offset) {
        int i = 0;
        int position = offset;
        while (i < words.length) {
            // The int expression is widened with sign extension, so a top byte of 0x80 or more
            // stores a negative long. Each reader masks it back to 32 bits.
            words[i] = input[position] & 0xFF | ((input[position + 1] & 0xFF) << 8) | ((input[position + 2] & 0xFF) << 16) | ((input[position + 3] & 0xFF) << 24);
            ++i;
            position += 4;
        }
    }
    
    // Processes one 64-byte block in three rounds of sixteen steps.
    private void transformBlock(final long[] coreState, final byte[] block, final int offset) {
        // Copies of the chaining words feed the first steps; coreState itself stays unchanged
        // until the final additions.
        final long initialA = coreState[0];
        final long initialB = coreState[1];
        final long initialC = coreState[2];
        final long initialD = coreState[3];
        this.decodeWords(this.messageWords, block, offset);
        // One-element arrays act as mutable registers for the step methods. Each result is also
        // kept in a named local so later steps can pass it as x, y and z.
        final long[] regA = { 0L };
        regA[0] = initialA;
        // Round one updates A, D, C, B in turn with shifts 3, 7, 11, 19, taking message words 0 to
        // 15 in order.
        this.roundOneStep(regA, initialB, initialC, initialD, this.messageWords[0], (byte)3);
        final long step1 = regA[0];
        final long[] regD = { 0L };
        regD[0] = initialD;
        this.roundOneStep(regD, step1, initialB, initialC, this.messageWords[1], (byte)7);
        final long step2 = regD[0];
        final long[] regC = { 0L };
        regC[0] = initialC;
        this.roundOneStep(regC, step2, step1, initialB, this.messageWords[2], (byte)11);
        final long step3 = regC[0];
        final long[] regB = { 0L };
        regB[0] = initialB;
        this.roundOneStep(regB, step3, step2, step1, this.messageWords[3], (byte)19);
        final long step4 = regB[0];
        regA[0] = step1;
        this.roundOneStep(regA, step4, step3, step2, this.messageWords[4], (byte)3);
        final long step5 = regA[0];
        regD[0] = step2;
        this.roundOneStep(regD, step5, step4, step3, this.messageWords[5], (byte)7);
        final long step6 = regD[0];
        regC[0] = step3;
        this.roundOneStep(regC, step6, step5, step4, this.messageWords[6], (byte)11);
        final long step7 = regC[0];
        regB[0] = step4;
        this.roundOneStep(regB, step7, step6, step5, this.messageWords[7], (byte)19);
        final long step8 = regB[0];
        regA[0] = step5;
        this.roundOneStep(regA, step8, step7, step6, this.messageWords[8], (byte)3);
        final long step9 = regA[0];
        regD[0] = step6;
        this.roundOneStep(regD, step9, step8, step7, this.messageWords[9], (byte)7);
        final long step10 = regD[0];
        regC[0] = step7;
        this.roundOneStep(regC, step10, step9, step8, this.messageWords[10], (byte)11);
        final long step11 = regC[0];
        regB[0] = step8;
        this.roundOneStep(regB, step11, step10, step9, this.messageWords[11], (byte)19);
        final long step12 = regB[0];
        regA[0] = step9;
        this.roundOneStep(regA, step12, step11, step10, this.messageWords[12], (byte)3);
        final long step13 = regA[0];
        regD[0] = step10;
        this.roundOneStep(regD, step13, step12, step11, this.messageWords[13], (byte)7);
        final long step14 = regD[0];
        regC[0] = step11;
        this.roundOneStep(regC, step14, step13, step12, this.messageWords[14], (byte)11);
        final long step15 = regC[0];
        regB[0] = step12;
        this.roundOneStep(regB, step15, step14, step13, this.messageWords[15], (byte)19);
        final long step16 = regB[0];
        regA[0] = step13;
        // Round two takes words by column (0, 4, 8, 12, then 1, 5, 9, 13, and so on) with shifts
        // 3, 5, 9, 13.
        this.roundTwoStep(regA, step16, step15, step14, this.messageWords[0], (byte)3);
        final long step17 = regA[0];
        regD[0] = step14;
        this.roundTwoStep(regD, step17, step16, step15, this.messageWords[4], (byte)5);
        final long step18 = regD[0];
        regC[0] = step15;
        this.roundTwoStep(regC, step18, step17, step16, this.messageWords[8], (byte)9);
        final long step19 = regC[0];
        regB[0] = step16;
        this.roundTwoStep(regB, step19, step18, step17, this.messageWords[12], (byte)13);
        final long step20 = regB[0];
        regA[0] = step17;
        this.roundTwoStep(regA, step20, step19, step18, this.messageWords[1], (byte)3);
        final long step21 = regA[0];
        regD[0] = step18;
        this.roundTwoStep(regD, step21, step20, step19, this.messageWords[5], (byte)5);
        final long step22 = regD[0];
        regC[0] = step19;
        this.roundTwoStep(regC, step22, step21, step20, this.messageWords[9], (byte)9);
        final long step23 = regC[0];
        regB[0] = step20;
        this.roundTwoStep(regB, step23, step22, step21, this.messageWords[13], (byte)13);
        final long step24 = regB[0];
        regA[0] = step21;
        this.roundTwoStep(regA, step24, step23, step22, this.messageWords[2], (byte)3);
        final long step25 = regA[0];
        regD[0] = step22;
        this.roundTwoStep(regD, step25, step24, step23, this.messageWords[6], (byte)5);
        final long step26 = regD[0];
        regC[0] = step23;
        this.roundTwoStep(regC, step26, step25, step24, this.messageWords[10], (byte)9);
        final long step27 = regC[0];
        regB[0] = step24;
        this.roundTwoStep(regB, step27, step26, step25, this.messageWords[14], (byte)13);
        final long step28 = regB[0];
        regA[0] = step25;
        this.roundTwoStep(regA, step28, step27, step26, this.messageWords[3], (byte)3);
        final long step29 = regA[0];
        regD[0] = step26;
        this.roundTwoStep(regD, step29, step28, step27, this.messageWords[7], (byte)5);
        final long step30 = regD[0];
        regC[0] = step27;
        this.roundTwoStep(regC, step30, step29, step28, this.messageWords[11], (byte)9);
        final long step31 = regC[0];
        regB[0] = step28;
        this.roundTwoStep(regB, step31, step30, step29, this.messageWords[15], (byte)13);
        final long step32 = regB[0];
        regA[0] = step29;
        // Round three takes words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7,
        // 15 with shifts 3, 9, 11, 15.
        this.roundThreeStep(regA, step32, step31, step30, this.messageWords[0], (byte)3);
        final long step33 = regA[0];
        regD[0] = step30;
        this.roundThreeStep(regD, step33, step32, step31, this.messageWords[8], (byte)9);
        final long step34 = regD[0];
        regC[0] = step31;
        this.roundThreeStep(regC, step34, step33, step32, this.messageWords[4], (byte)11);
        final long step35 = regC[0];
        regB[0] = step32;
        this.roundThreeStep(regB, step35, step34, step33, this.messageWords[12], (byte)15);
        final long step36 = regB[0];
        regA[0] = step33;
        this.roundThreeStep(regA, step36, step35, step34, this.messageWords[2], (byte)3);
        final long step37 = regA[0];
        regD[0] = step34;
        this.roundThreeStep(regD, step37, step36, step35, this.messageWords[10], (byte)9);
        final long step38 = regD[0];
        regC[0] = step35;
        this.roundThreeStep(regC, step38, step37, step36, this.messageWords[6], (byte)11);
        final long step39 = regC[0];
        regB[0] = step36;
        this.roundThreeStep(regB, step39, step38, step37, this.messageWords[14], (byte)15);
        final long step40 = regB[0];
        regA[0] = step37;
        this.roundThreeStep(regA, step40, step39, step38, this.messageWords[1], (byte)3);
        final long step41 = regA[0];
        regD[0] = step38;
        this.roundThreeStep(regD, step41, step40, step39, this.messageWords[9], (byte)9);
        final long step42 = regD[0];
        regC[0] = step39;
        this.roundThreeStep(regC, step42, step41, step40, this.messageWords[5], (byte)11);
        final long step43 = regC[0];
        regB[0] = step40;
        this.roundThreeStep(regB, step43, step42, step41, this.messageWords[13], (byte)15);
        final long step44 = regB[0];
        regA[0] = step41;
        this.roundThreeStep(regA, step44, step43, step42, this.messageWords[3], (byte)3);
        final long step45 = regA[0];
        regD[0] = step42;
        this.roundThreeStep(regD, step45, step44, step43, this.messageWords[11], (byte)9);
        final long step46 = regD[0];
        regC[0] = step43;
        this.roundThreeStep(regC, step46, step45, step44, this.messageWords[7], (byte)11);
        final long step47 = regC[0];
        regB[0] = step44;
        this.roundThreeStep(regB, step47, step46, step45, this.messageWords[15], (byte)15);
        final long step48 = regB[0];
        // A was last written at step 45, B at step 48, C at step 47 and D at step 46. Each is
        // added to its chaining word, and any carry above 32 bits is masked on the next read.
        coreState[0] = (coreState[0] & 0xFFFFFFFFL) + (step45 & 0xFFFFFFFFL);
        coreState[1] = (coreState[1] & 0xFFFFFFFFL) + (step48 & 0xFFFFFFFFL);
        coreState[2] = (coreState[2] & 0xFFFFFFFFL) + (step47 & 0xFFFFFFFFL);
        coreState[3] = (coreState[3] & 0xFFFFFFFFL) + (step46 & 0xFFFFFFFFL);
    }
}
