/*
 * Computes a 48-byte digest over a byte stream using 64-bit words held as UnsignedLong values.
 * update feeds bytes in through updateByte, or feeds whole 8-byte groups straight to processBlock.
 * Each 8-byte group becomes one big-endian word in schedule, and every 16 words (128 bytes)
 * trigger compress, which mixes them into the eight chaining words state0 to state7. doFinal pads
 * the input, appends the bit length, runs a last compress, writes out the first six chaining
 * words, then calls reset so the instance can be used again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.UnsignedLong;

public class LongBlockDigest extends BaseDigest {
    /**
     * All-ones mask, MaxValue, ANDed with every shifted or summed value so results stay within
     * MaxValue. For example, (x << 63) & modulus keeps only the bit that lands inside the word.
     */
    private UnsignedLong modulus;
    /**
     * Running count of input bytes. carryBits moves everything at or above 2^61 into
     * byteCountHigh, so shifting this left by 3 to count bits cannot lose bits.
     */
    private UnsignedLong byteCountLow;
    /**
     * Carried part of the count, in units of 2^61 bytes, which equals the bit count divided by
     * 2^64; it fills schedule[14] at the end.
     */
    private UnsignedLong byteCountHigh;
    /**
     * Partial word of up to 8 bytes that have not yet been turned into a schedule word;
     * bufferOffset is how many are filled.
     */
    private byte[] buffer;
    private int bufferOffset;
    /**
     * Chaining words. compress adds each block's round result into them, and doFinal outputs
     * state0 to state5 only.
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
     * Slots 0 to 15 take the input words of one block, and compress derives slots 16 to 79 from
     * them. scheduleIndex counts the filled input slots.
     */
    private UnsignedLong[] schedule;
    private int scheduleIndex;

    /**
     * Initializes a new instance of the LongBlockDigest class.
     */
    public LongBlockDigest() {
        super();
        this.modulus = UnsignedLong.MaxValue;
        this.byteCountLow = new UnsignedLong("0");
        this.byteCountHigh = new UnsignedLong("0");
        this.buffer = new byte[8];
        this.schedule = new UnsignedLong[80];
        // Pre-filled with zero values so that compress and writeLength never read a null slot on a
        // partly filled block.
        for (int i = 0; i < 80; i++) {
            this.schedule[i] = new UnsignedLong("0"); // default
        }

        // false is enough here because the counts, buffer and schedule were just created empty.
        initialize(false);
    }

    /**
     * Sets the initial hash values.
     * @param resetState If true, the byte counts, buffer and schedule are cleared as well.
     */
    private void initialize(boolean resetState) {
        // Starting chaining values. Every reset restores them, so two fresh instances give the
        // same digest for the same input.
        this.state0 = new UnsignedLong("0xcbbb9d5dc1059ed8L");
        this.state1 = new UnsignedLong("0x629a292a367cd507L");
        this.state2 = new UnsignedLong("0x9159015a3070dd17L");
        this.state3 = new UnsignedLong("0x152fecd8f70e5939L");
        this.state4 = new UnsignedLong("0x67332667ffc00b31L");
        this.state5 = new UnsignedLong("0x8eb44a8768581511L");
        this.state6 = new UnsignedLong("0xdb0c2e0d64f98fa7L");
        this.state7 = new UnsignedLong("0x47b5481dbefa4fa4L");

        // Clears all input progress so leftover bytes of an earlier message cannot leak into the
        // next one.
        if (resetState) {
            this.byteCountLow = new UnsignedLong("0");
            this.byteCountHigh = new UnsignedLong("0");
            this.bufferOffset = 0;
            for (int i = 0; i < this.buffer.length; i++) {
                this.buffer[i] = 0;
            }

            this.scheduleIndex = 0;
            for (int i = 0; i != this.schedule.length; i++) {
                this.schedule[i] = new UnsignedLong("0");
            }
        }
    }

    @Override
    public void reset() {
        // Also called at the end of doFinal, so callers get a reusable instance without calling
        // this themselves.
        initialize(true);
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        // Fill the current word.
        while (bufferOffset != 0 && length > 0) {
            // updateByte advances byteCountLow by one on each call, so this loop needs no count
            // update of its own.
            updateByte(data[ 0 + offset]);
            offset++;
            length--;
        }

        // Fast path: takes whole 8-byte groups straight from data without copying them into
        // buffer. The strict > leaves an exact final group to the byte loop below.
        while (length > buffer.length) {
            processBlock(data, offset);
            offset += buffer.length;
            length -= buffer.length;
            // processBlock does not count bytes, so each group adds 8 here. Skipping this would
            // shorten the encoded length.
            this.byteCountLow = UnsignedLong.add(this.byteCountLow, new UnsignedLong(Integer.toString(buffer.length)));
        }

        // Buffer the rest.
        while (length > 0) {
            updateByte(data[ 0 + offset]);
            offset++;
            length--;
        }
    }

    @Override
    protected byte[] doFinal() {
        // Carrying first keeps byteCountLow below 2^61. Example: 0x2000000000000005 bytes gives
        // byteCountHigh += 1 and byteCountLow = 5, so the next line yields 40 low bits.
        carryBits();
        UnsignedLong lowBitCount = UnsignedLong.shiftLeft(this.byteCountLow, 3);
        UnsignedLong highBitCount = this.byteCountHigh;

        // Pad to complete the buffer.
        updateByte((byte) 0x80);
        // Zero bytes until the current word is complete. Each completed word goes through
        // processBlock, and a 16th word triggers compress.
        while (this.bufferOffset != 0) {
            updateByte((byte) 0);
        }

        // Places the 128-bit length in slots 14 and 15. The compress after it processes the final
        // block.
        writeLength(lowBitCount, highBitCount);
        compress();
        // 48 bytes hold six big-endian words; state6 and state7 take part in compression but are
        // not output.
        byte[] output = new byte[48];
        writeBigEndian(this.state0, output, 0);
        writeBigEndian(this.state1, output, 8);
        writeBigEndian(this.state2, output, 16);
        writeBigEndian(this.state3, output, 24);
        writeBigEndian(this.state4, output, 32);
        writeBigEndian(this.state5, output, 40);
        // Reset happens after the output is copied, so the returned bytes are unaffected.
        reset();
        return output;
    }

    private void updateByte(byte input) {
        // After the 8th byte the word is complete: processBlock consumes it and the offset returns
        // to 0 for the next word.
        this.buffer[this.bufferOffset++] = input;
        if (this.bufferOffset == this.buffer.length) {
            processBlock(this.buffer, 0);
            this.bufferOffset = 0;
        }

        // Counted after the store, so every buffered byte is included, including padding bytes
        // written by doFinal.
        this.byteCountLow = UnsignedLong.increment(this.byteCountLow);
    }

    private void processBlock(byte[] buffer, int offset) {
        // Builds one word with byte 0 as the most significant. Example: bytes 01 02 ... 08 give
        // 0x0102030405060708. Each byte is masked with 0xff first so negative Java bytes do not
        // spread sign bits.
        this.schedule[this.scheduleIndex++] = UnsignedLong.bitwiseOr(UnsignedLong.bitwiseOr(UnsignedLong.bitwiseOr(UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 0 + offset] & 0xff)), 56), this.modulus), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 1 + offset] & 0xff)), 48), this.modulus)), UnsignedLong.bitwiseOr(UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 2 + offset] & 0xff)), 40), this.modulus), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 3 + offset] & 0xff)), 32), this.modulus))), UnsignedLong.bitwiseOr(UnsignedLong.bitwiseOr(UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 4 + offset] & 0xff)), 24), this.modulus), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 5 + offset] & 0xff)), 16), this.modulus)), UnsignedLong.bitwiseOr(UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(new UnsignedLong(Integer.toString(buffer[ 6 + offset] & 0xff)), 8), this.modulus), UnsignedLong.bitwiseAnd(new UnsignedLong(Integer.toString(buffer[ 7 + offset] & 0xff)), this.modulus)))); // big endian.
        // 16 words is one full 128-byte block. compress resets scheduleIndex to 0.
        if (this.scheduleIndex == 16) {
            compress();
        }
    }

    private void writeBigEndian(UnsignedLong word, byte[] buffer, int offset) {
        // Each shift brings the next byte down into the lowest position, from which byteValue
        // yields it, so the most significant byte is written first.
        buffer[ 0 + offset] = UnsignedLong.shiftRight(word, 56).byteValue();
        buffer[ 1 + offset] = UnsignedLong.shiftRight(word, 48).byteValue();
        buffer[ 2 + offset] = UnsignedLong.shiftRight(word, 40).byteValue();
        buffer[ 3 + offset] = UnsignedLong.shiftRight(word, 32).byteValue();
        buffer[ 4 + offset] = UnsignedLong.shiftRight(word, 24).byteValue();
        buffer[ 5 + offset] = UnsignedLong.shiftRight(word, 16).byteValue();
        buffer[ 6 + offset] = UnsignedLong.shiftRight(word, 8).byteValue();
        buffer[ 7 + offset] = word.byteValue();
    }

    private void carryBits() {
        // Splits the byte count once it needs more than 61 bits. The top 3 bits move to
        // byteCountHigh, keeping the later shift by 3 exact.
        if (UnsignedLong.isGreater(this.byteCountLow, new UnsignedLong("0x1fffffffffffffffL"))) {
            this.byteCountHigh = UnsignedLong.add(this.byteCountHigh, UnsignedLong.shiftRight(this.byteCountLow, 61));
            this.byteCountLow = UnsignedLong.bitwiseAnd(this.byteCountLow, new UnsignedLong("0x1fffffffffffffffL"));
        }
    }

    private void writeLength(UnsignedLong bitCountLow, UnsignedLong bitCountHigh) {
        // Slots 14 and 15 must be free. If 15 or more words are already filled, that block is
        // compressed first and the length goes into a fresh block that is all zeros.
        if (this.scheduleIndex > 14) {
            compress();
        }

        // The high part goes first, matching the big-endian word order used for the data.
        this.schedule[14] = bitCountHigh;
        this.schedule[15] = bitCountLow;
    }

    private void compress() {
        UnsignedLong[] schedule = this.schedule;
        UnsignedLong[] keywordsFunction = RoundConstants.KeywordsFunction;

        carryBits();
        // Message expansion: each new word mixes the words 15, 2, 7 and 16 positions back, so the
        // loop must run in increasing order.
        for (int i = 16; i <= 79; i++) {
            UnsignedLong value = schedule[i - 15];
            // Rotations right by 1 and 8 (shiftRight n OR shiftLeft 64-n) and a plain shift by 7,
            // XORed together.
            UnsignedLong part1 = UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(value, 1), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(value, 63), this.modulus)), UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(value, 8), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(value, 56), this.modulus))), UnsignedLong.shiftRight(value, 7)), this.modulus);
            value = schedule[i - 2];
            // Rotations right by 19 and 61 and a shift by 6, then added to schedule[i-7], part1
            // and schedule[i-16], with the sum masked.
            UnsignedLong part2 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.add(UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(value, 19), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(value, 45), this.modulus)), UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(value, 61), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(value, 3), this.modulus))), UnsignedLong.shiftRight(value, 6)), this.modulus), schedule[i - 7]), UnsignedLong.add(part1, schedule[i - 16])), this.modulus);
            schedule[i] = part2;
        }

        // Working copies. The state fields stay unchanged until all 80 rounds finish, then get the
        // results added.
        UnsignedLong a = this.state0;
        UnsignedLong b = this.state1;
        UnsignedLong c = this.state2;
        UnsignedLong d = this.state3;
        UnsignedLong e = this.state4;
        UnsignedLong f = this.state5;
        UnsignedLong g = this.state6;
        UnsignedLong h = this.state7;
        UnsignedLong temp1;
        UnsignedLong temp2;

        // 80 rounds, each using one round constant and the schedule word of the same index. XOR
        // with modulus inside temp1 acts as a bitwise NOT of e for the choose step.
        for (int i = 0; i <= 79; i++) {
            // Sigma1(e) + h + Ch(e, f, g) + K[i] + W[i]
            temp1 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(e, 14), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(e, 50), this.modulus)), UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(e, 18), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(e, 46), this.modulus))), UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(e, 41), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(e, 23), this.modulus))), this.modulus), UnsignedLong.add(UnsignedLong.add(h, UnsignedLong.bitwiseXor(UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(e, this.modulus), UnsignedLong.bitwiseAnd(f, this.modulus)), UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(e, this.modulus), g))), UnsignedLong.add(UnsignedLong.bitwiseAnd(keywordsFunction[i], this.modulus), UnsignedLong.bitwiseAnd(schedule[i], this.modulus)))), this.modulus);

            // Sigma0(a) + Maj(a, b, c)
            temp2 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(a, 28), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(a, 36), this.modulus)), UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(a, 34), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(a, 30), this.modulus))), UnsignedLong.bitwiseOr(UnsignedLong.shiftRight(a, 39), UnsignedLong.bitwiseAnd(UnsignedLong.shiftLeft(a, 25), this.modulus))), this.modulus), UnsignedLong.bitwiseXor(UnsignedLong.bitwiseXor(UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(a, this.modulus), UnsignedLong.bitwiseAnd(b, this.modulus)), UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(a, this.modulus), UnsignedLong.bitwiseAnd(c, this.modulus))), UnsignedLong.bitwiseAnd(UnsignedLong.bitwiseAnd(b, this.modulus), UnsignedLong.bitwiseAnd(c, this.modulus)))), this.modulus);

            // Update the values.
            h = g;
            g = f;
            f = e;
            // e takes d + temp1 while the other words shift down one position.
            e = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(d, this.modulus), UnsignedLong.bitwiseAnd(temp1, this.modulus)), this.modulus);
            d = c;
            c = b;
            b = a;
            // a takes temp1 + temp2, which completes the rotation of the eight working words.
            a = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(temp1, this.modulus), UnsignedLong.bitwiseAnd(temp2, this.modulus)), this.modulus);
        }

        // Adds each round result back into its chaining word, masked.
        this.state0 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(a, this.modulus), UnsignedLong.bitwiseAnd(this.state0, this.modulus)), this.modulus);
        this.state1 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(b, this.modulus), UnsignedLong.bitwiseAnd(this.state1, this.modulus)), this.modulus);
        this.state2 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(c, this.modulus), UnsignedLong.bitwiseAnd(this.state2, this.modulus)), this.modulus);
        this.state3 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(d, this.modulus), UnsignedLong.bitwiseAnd(this.state3, this.modulus)), this.modulus);
        this.state4 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(e, this.modulus), UnsignedLong.bitwiseAnd(this.state4, this.modulus)), this.modulus);
        this.state5 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(f, this.modulus), UnsignedLong.bitwiseAnd(this.state5, this.modulus)), this.modulus);
        this.state6 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(g, this.modulus), UnsignedLong.bitwiseAnd(this.state6, this.modulus)), this.modulus);
        this.state7 = UnsignedLong.bitwiseAnd(UnsignedLong.add(UnsignedLong.bitwiseAnd(h, this.modulus), UnsignedLong.bitwiseAnd(this.state7, this.modulus)), this.modulus);
        // Clears the schedule and its index so the next block, or the length block, starts from
        // zeros.
        this.scheduleIndex = 0;
        for (int i = 0; i != this.schedule.length; i++) {
            this.schedule[i] = new UnsignedLong("0");
        }
    }
}
