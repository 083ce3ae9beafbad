/*
 * Computes a 48-byte digest over a byte stream, using 64-bit words held as UnsignedLong values.
 * update passes bytes through an 8-byte buffer, and each full word becomes one big-endian schedule
 * word. The sixteenth word triggers transform, which expands the schedule to 80 words, runs 80
 * rounds over eight chaining words and then zeroes the schedule. digest pads the input, appends
 * the length, runs a final transform, writes six chaining words out and then resets, so one
 * instance can hash several messages in turn. A byte counter shared by update, absorbByte and
 * digest tracks the message length.
 */
package com.belvovio.metadata.internal.hash.private_.wide;

import com.belvovio.metadata.internal.c.a.z.private_.array.UnsignedLong;

public class LongHashDigest extends ImageData {
    /**
     * Holds the bytes of an unfinished word; bufferPos counts how many are filled, and it is back
     * in 0..7 after every call.
     */
    private byte[] buffer;
    private int bufferPos;
    /**
     * ANDing with this mask keeps every shift and sum within the mask's bits; XOR with it flips
     * all bits.
     */
    private UnsignedLong mask = UnsignedLong.MaxValue;
    /**
     * Counts message bytes, not bits: absorbByte adds 1 and update adds 8 per direct word. digest
     * multiplies it by 8.
     */
    private UnsignedLong bitCountLow = new UnsignedLong("0");
    /**
     * Receives the high bits that updateBitCount moves out of bitCountLow.
     */
    private UnsignedLong bitCountHigh = new UnsignedLong("0");
    /**
     * The eight chaining words; transform adds its round results into them, and setInitialState
     * reloads the fixed starting values.
     */
    private UnsignedLong state0;
    private UnsignedLong state1;
    private UnsignedLong state2;
    private UnsignedLong state3;
    private UnsignedLong state4;
    private UnsignedLong state5;
    private UnsignedLong state6;
    private UnsignedLong state7;
    /**
     * Slots 0 to 15 are filled from input, and transform derives slots 16 to 79 from them.
     */
    private UnsignedLong[] schedule;
    /**
     * The next schedule slot processBlock fills, 0 to 15; reaching 16 runs transform, which sets
     * it back to 0.
     */
    private int wordIndex;

    public LongHashDigest() {
        buffer = new byte[8];
        schedule = new UnsignedLong[80];
        for (int i = 0; i < 80; i++)
            schedule[i] = new UnsignedLong("0");
        // Passes false because the field initializers and the loop above have already zeroed the
        // counters and schedule.
        setInitialState(false);
    }

    private void setInitialState(boolean clear) {
        state0 = new UnsignedLong("0xcbbb9d5dc1059ed8L");
        state1 = new UnsignedLong("0x629a292a367cd507L");
        state2 = new UnsignedLong("0x9159015a3070dd17L");
        state3 = new UnsignedLong("0x152fecd8f70e5939L");
        state4 = new UnsignedLong("0x67332667ffc00b31L");
        state5 = new UnsignedLong("0x8eb44a8768581511L");
        state6 = new UnsignedLong("0xdb0c2e0d64f98fa7L");
        state7 = new UnsignedLong("0x47b5481dbefa4fa4L");

        // Only reset passes true, and digest calls reset, so a finished digest leaves the instance
        // ready for a new message.
        if (clear) {
            bitCountLow = new UnsignedLong("0");
            bitCountHigh = new UnsignedLong("0");
            bufferPos = 0;

            for (int i = 0; i < buffer.length; ++i) {
                buffer[i] = 0;
            }

            wordIndex = 0;
            for (int i = 0; i != schedule.length; i++) {
                schedule[i] = new UnsignedLong("0");
            }
        }
    }

    @Override
    public void reset() {
        setInitialState(true);
    }


    @Override
    protected void update(byte[] data, int offset, int length) {
        // Tops up a partly filled buffer; it stops as soon as absorbByte completes a word and
        // bufferPos returns to 0, or when the input runs out.
        while (bufferPos != 0 && length > 0) {
            absorbByte(data[offset]);
            offset++;
            length--;
        }

        // The test is strictly greater, so a final run of exactly 8 bytes goes through absorbByte.
        // Example: with bufferPos 3 and 20 bytes, 5 bytes complete the buffer, 8 go direct, and 7
        // remain in the buffer.
        while (length > buffer.length) {
            processBlock(data, offset);
            offset += buffer.length;
            length -= buffer.length;
            // processBlock does not count bytes itself, so this loop adds the 8 bytes it consumed.
            bitCountLow = UnsignedLong.add(bitCountLow, new UnsignedLong(String.valueOf(buffer.length)));
        }

        while (length > 0) {
            absorbByte(data[offset]);
            offset++;
            length--;
        }
    }

    @Override
    protected byte[] digest() {
        // Folding the counter first keeps the shift by 3 (bytes to bits) from losing its top three
        // bits; longCL carries the high part.
        updateBitCount();
        UnsignedLong longCH = UnsignedLong.shiftLeft(bitCountLow, 3);
        UnsignedLong longCL = bitCountHigh;
        byte topADD = (byte) 0x80;

        // Pads with a 0x80 byte and then zeros until the current word is full. Example: for a
        // 3-byte message, bufferPos goes 3, 4, then 8 and wraps, giving one word, while longCH is
        // 24.
        absorbByte(topADD);
        while (bufferPos != 0) {
            absorbByte((byte) 0);
        }

        // Slots between wordIndex and 13 stay zero, because the constructor and each transform
        // leave the schedule zeroed.
        appendLength(longCH, longCL);
        transform();

        // Only state0 to state5 are written, and 6 words of 8 bytes give the 48-byte result;
        // state6 and state7 only feed later blocks.
        byte[] tmpResult = new byte[48];
        writeWord(state0, tmpResult, 0);
        writeWord(state1, tmpResult, 8);
        writeWord(state2, tmpResult, 16);
        writeWord(state3, tmpResult, 24);
        writeWord(state4, tmpResult, 32);
        writeWord(state5, tmpResult, 40);

        reset();
        return tmpResult;
    }

    private void absorbByte(byte bytes) {
        // Every byte that is taken in adds one to the counter, including padding bytes, which
        // reset discards.
        buffer[bufferPos++] = bytes;

        if (bufferPos == buffer.length) {
            processBlock(buffer, 0);
            bufferPos = 0;
        }

        bitCountLow = UnsignedLong.increment(bitCountLow);
    }

    // Packs eight big-endian bytes into one schedule word.
    private void processBlock(byte[] data, int offset) {
        // Masking each byte with 255 drops Java's sign extension. The first byte is shifted by 56
        // so it becomes the most significant.
        schedule[wordIndex++] = (
                UnsignedLong.bitwiseOr(
                        UnsignedLong.bitwiseOr(
                                UnsignedLong.bitwiseOr(
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf((data[offset] & 255))), 56), mask),
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf((data[offset + 1] & 255))), 48), mask)),
                                UnsignedLong.bitwiseOr(
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(data[offset + 2] & 255)), 40), mask),
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(data[offset + 3] & 255)), 32), mask))),
                        UnsignedLong.bitwiseOr(
                                UnsignedLong.bitwiseOr(
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(data[offset + 4] & 255)), 24), mask),
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(data[offset + 5] & 255)), 16), mask)),
                                UnsignedLong.bitwiseOr(
                                        UnsignedLong.bitwiseAnd(
                                                UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(data[offset + 6] & 255)), 8), mask),
                                        UnsignedLong.bitwiseAnd(new UnsignedLong(String.valueOf(data[offset + 7] & 255)), mask)))));

        // Sixteen 8-byte words make one 128-byte block for transform.
        if (wordIndex == 16)
            transform();
    }

    /**
     * Inverse of processBlock: each shift brings the next byte down, so the word is written most
     * significant byte first into output[outPos..outPos+7].
     */
    private void writeWord(UnsignedLong word, byte[] output, int outPos) {
        output[outPos] = UnsignedLong.shiftRightUnsigned(word, 56).byteValue();
        output[outPos + 1] = UnsignedLong.shiftRightUnsigned(word, 48).byteValue();
        output[outPos + 2] = UnsignedLong.shiftRightUnsigned(word, 40).byteValue();
        output[outPos + 3] = UnsignedLong.shiftRightUnsigned(word, 32).byteValue();
        output[outPos + 4] = UnsignedLong.shiftRightUnsigned(word, 24).byteValue();
        output[outPos + 5] = UnsignedLong.shiftRightUnsigned(word, 16).byteValue();
        output[outPos + 6] = UnsignedLong.shiftRightUnsigned(word, 8).byteValue();
        output[outPos + 7] = word.byteValue();
    }

    // Moves the bits that overflow the low counter into the high counter.
    private void updateBitCount() {
        // The limit is the largest byte count whose shift by 3 still fits in 64 bits. Example: a
        // low value of 2^61 adds 1 to the high counter and leaves 0 in the low one.
        if (UnsignedLong.greaterThan(bitCountLow, new UnsignedLong("0x1fffffffffffffffL"))) {
            bitCountHigh = UnsignedLong.add(bitCountHigh, UnsignedLong.shiftRightUnsigned(bitCountLow, 61));
            bitCountLow = UnsignedLong.bitwiseAnd(bitCountLow, new UnsignedLong("0x1fffffffffffffffL"));
        }
    }

    private void appendLength(UnsignedLong length0, UnsignedLong length1) {
        // processBlock resets wordIndex after 16, so it is at most 15 here; at 15, slot 14 holds
        // data, so that block is processed first and the length goes into a fresh, zeroed
        // schedule.
        if (wordIndex > 14)
            transform();
        schedule[14] = length1;
        schedule[15] = length0;
    }

    private void transform() {
        UnsignedLong[] w = schedule;
        UnsignedLong[] k = RoundConstants.roundConstants;

        // Folds the counter here too, because long inputs call transform many times before digest.
        updateBitCount();

        // Expands the schedule: w[t] = d2 + w[t-7] + d1 + w[t-16]. d1 rotates w[t-15] right by 1
        // and 8 and shifts it right by 7; d2 rotates w[t-2] by 19 and 61 and shifts it right by 6.
        for (int t = 16; t <= 79; ++t) {
            UnsignedLong XYZ = w[t - 15];
            // Each pair (x >>> n) | (x << (64 - n)) forms a right rotation by n.
            UnsignedLong d1 = UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(XYZ, 1),
                    UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(XYZ, 63), mask)),
                    UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(XYZ, 8),
                            UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(XYZ, 56), mask))),
                    UnsignedLong.shiftRightUnsigned(XYZ, 7)), mask);
            XYZ = w[t - 2];
            UnsignedLong d2 = UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(XYZ, 19),
                    UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(XYZ, 45), mask)),
                    UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(XYZ, 61),
                            UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(XYZ, 3), mask))),
                    UnsignedLong.shiftRightUnsigned(XYZ, 6));

            w[t] = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.add(UnsignedLong.bitwiseAnd(d2, mask), w[t - 7]), UnsignedLong.add(d1, w[t - 16])), mask);
        }

        // The rounds work on copies so that the state fields keep their old values for the final
        // addition.
        UnsignedLong A = state0;
        UnsignedLong B = state1;
        UnsignedLong C = state2;
        UnsignedLong D = state3;
        UnsignedLong E = state4;
        UnsignedLong F = state5;
        UnsignedLong G = state6;
        UnsignedLong H = state7;

        // XOR with the all-ones mask stands for bitwise NOT.
        for (int t = 0; t <= 79; t++) {
            // d1 sums H, E rotated right by 14, 18 and 41, the choice (E & F) ^ (~E & G), the
            // round constant k[t] and the word w[t].
            UnsignedLong d1 = UnsignedLong.bitwiseAnd(
                    UnsignedLong.add(
                            UnsignedLong.bitwiseAnd(
                                    UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(E, 14), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(E, 50), mask)),
                                                    UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(E, 18), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(E, 46), mask))),
                                            UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(E, 41), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(E, 23), mask))), mask),
                            UnsignedLong.add(
                                    UnsignedLong.add(H, UnsignedLong.bitwiseXor(UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(E, mask), UnsignedLong.bitwiseAnd(F, mask)), UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(E, mask), G))),
                                    UnsignedLong.add(
                                            UnsignedLong.bitwiseAnd(k[t], mask), UnsignedLong.bitwiseAnd(w[t], mask)))), mask);
            // d2 sums A rotated right by 28, 34 and 39 and the majority of A, B and C, so each bit
            // takes the value shared by at least two of the three.
            UnsignedLong d2 = UnsignedLong.bitwiseAnd(
                    UnsignedLong.add(
                            UnsignedLong.bitwiseAnd(
                                    UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(A, 28), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(A, 36), mask)),
                                                    UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(A, 34), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(A, 30), mask))),
                                            UnsignedLong.bitwiseOr(UnsignedLong.shiftRightUnsigned(A, 39), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(A, 25), mask))), mask),
                            UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseAnd(
                                            UnsignedLong.bitwiseAnd(A, mask), UnsignedLong.bitwiseAnd(B, mask)), UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(A, mask), UnsignedLong.bitwiseAnd(C, mask))),
                                    UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(B, mask), UnsignedLong.bitwiseAnd(C, mask)))), mask);

            // The eight words shift down one place; only E (D plus d1) and A (d1 plus d2) take new
            // values.
            H = G;
            G = F;
            F = E;
            E = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(D, mask), UnsignedLong.bitwiseAnd(d1, mask)), mask);
            D = C;
            C = B;
            B = A;
            A = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(d1, mask), UnsignedLong.bitwiseAnd(d2, mask)), mask);
        }

        // Adds each working word into its chaining word so the next block continues from this
        // result.
        state0 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(A, mask), UnsignedLong.bitwiseAnd(state0, mask)), mask);
        state1 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(B, mask), UnsignedLong.bitwiseAnd(state1, mask)), mask);
        state2 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(C, mask), UnsignedLong.bitwiseAnd(state2, mask)), mask);
        state3 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(D, mask), UnsignedLong.bitwiseAnd(state3, mask)), mask);
        state4 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(E, mask), UnsignedLong.bitwiseAnd(state4, mask)), mask);
        state5 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(F, mask), UnsignedLong.bitwiseAnd(state5, mask)), mask);
        state6 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(G, mask), UnsignedLong.bitwiseAnd(state6, mask)), mask);
        state7 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(H, mask), UnsignedLong.bitwiseAnd(state7, mask)), mask);

        // The schedule is zeroed so that the next block, and any slots appendLength leaves unused,
        // start at zero.
        wordIndex = 0;
        for (int i = 0; i != w.length; i++) {
            w[i] = new UnsignedLong("0");
        }
    }
}
