/*
 * Computes a 48-byte SHA-384 style digest from 64-bit words, 80 rounds and a 128-bit message
 * length. Input bytes from hashCore are packed big-endian into 8-byte words, either straight from
 * the input or through the 8-byte buffer, and each word goes into the schedule. The sixteenth word
 * in the schedule triggers processBlock, which expands the schedule, runs the rounds, adds the
 * result into the eight state words and clears the schedule. hashFinal pads, appends the bit
 * length, runs the last block and writes six state words out, then calls initialize so the
 * instance can take a new message.
 */
package com.belvovio.metadata.internal.hashing.System.Security.Cryptography;

import com.belvovio.metadata.internal.compat.net.ms.System.UnsignedLong;

public class Sha384Hash extends Sha384Base
{
    // Results of operations that are not shifts are ANDed with this mask
    private UnsignedLong maskWord;
    /**
     * Holds the bytes of a not yet complete 8-byte word; bufferIndex counts them and is 0 whenever
     * the input so far is a multiple of 8 bytes.
     */
    private byte[] buffer;
    private int bufferIndex;
    /**
     * Counts hashed bytes, not bits; carryLength keeps it under 2^61 so that shifting it left by 3
     * still fits in 64 bits, and moves the excess into lengthHigh, which then holds the high 64
     * bits of the 128-bit bit length.
     */
    private UnsignedLong lengthLow;
    private UnsignedLong lengthHigh;

    // Hash state
    private UnsignedLong state0;
    private UnsignedLong state1;
    private UnsignedLong state2;
    private UnsignedLong state3;
    private UnsignedLong state4;
    private UnsignedLong state5;
    private UnsignedLong state6;
    private UnsignedLong state7;


    /**
     * Words 0 to 15 come from the input via processWord, with scheduleCount as the next free slot;
     * words 16 to 79 are derived in processBlock.
     */
    private UnsignedLong[] schedule;
    private int scheduleCount;

    public Sha384Hash ()
    {
        // The all-ones mask also gives the bitwise complement, as xor with it in the choose step
        // of processBlock.
        this.maskWord = UnsignedLong.MaxValue;
        this.buffer = new byte[8];
        this.lengthLow = new UnsignedLong("0");
        this.lengthHigh = new UnsignedLong("0");
        this.schedule = new UnsignedLong[80];
        for (int i = 0; i < 80; i++) { this.schedule[i] = new UnsignedLong("0"); }
        // Passing false is enough here because the lines above already set fresh lengths and a
        // zeroed schedule, and a new byte array starts at zero.
        this.resetState(false);
    }

    /**
     * Restores the eight starting state words on every call; with resetBuffer true it also clears
     * the byte counts, the partial word and the schedule, which initialize needs between messages.
     */
    private void resetState(boolean resetBuffer)
    {
        this.state0 = new UnsignedLong("0xcbbb9d5dc1059ed8L");
        this.state1 = new UnsignedLong("0x629a292a367cd507L");
        this.state2 = new UnsignedLong("0x9159015a3070dd17L");
        this.state3 = new UnsignedLong("0x152fecd8f70e5939L");
        this.state4 = new UnsignedLong("0x67332667ffc00b31L");
        this.state5 = new UnsignedLong("0x8eb44a8768581511L");
        this.state6 = new UnsignedLong("0xdb0c2e0d64f98fa7L");
        this.state7 = new UnsignedLong("0x47b5481dbefa4fa4L");
        if (resetBuffer)
        {
            this.lengthLow = new UnsignedLong("0");
            this.lengthHigh = new UnsignedLong("0");
            this.bufferIndex = 0;
            for (int i = 0; i < this.buffer.length; i++) { this.buffer[i] = 0; }
            this.scheduleCount = 0;
            for (int i = 0; i != this.schedule.length; i++) { this.schedule[i] = new UnsignedLong("0"); }
        }
    }

    @Override
    public void initialize()
    {
        this.resetState(true);
    }

    @Override
    protected void hashCore(byte[] input, int offset, int length)
    {
        // First completes any partial word one byte at a time, so the direct word loop below only
        // starts on a word boundary; if the input ends first, the bytes stay buffered.
        while ((this.bufferIndex != 0) && (length > 0)) { this.update(input[offset]); offset++; length--; }
        // Uses strictly greater so a final run of exactly 8 bytes goes through update, which
        // processes the word itself; for 20 aligned bytes, two words are read directly (20 to 12
        // to 4) and the last 4 are buffered.
        while (length > this.buffer.length)
        {
            this.processWord(input, offset);
            offset += this.buffer.length;
            length -= this.buffer.length;
            // processWord does not count bytes, so the 8 bytes read directly are added here,
            // matching what update adds one byte at a time.
            this.lengthLow = UnsignedLong.add(this.lengthLow, new UnsignedLong(String.valueOf(this.buffer.length)));
        }
        while (length > 0) { this.update(input[offset]); offset++; length--; }
    }

    @Override
    protected byte[] hashFinal()
    {
        // Carries before the shift so the three bits shifted out of lengthLow are already counted
        // in lengthHigh.
        this.carryLength();
        UnsignedLong lowLength = UnsignedLong.shiftLeft(this.lengthLow, 3);
        UnsignedLong highLength = this.lengthHigh;
        // The lengths are captured first because update also counts the padding bytes, which must
        // not enter the encoded length.
        this.update((byte)0x80);
        // Zero bytes fill out the word holding the 0x80 marker, so the marker word reaches the
        // schedule.
        while (this.bufferIndex != 0) { this.update((byte)0); }
        // For 112 input bytes the schedule holds 14 words and the marker word makes 15, so
        // appendLength first runs that block and writes the length into words 14 and 15 of a
        // fresh, zeroed block; for 120 bytes the marker word is the sixteenth and processWord has
        // already run the block.
        this.appendLength(lowLength, highLength);
        this.processBlock();
        // Only the first six of the eight state words are written, 6 times 8 bytes.
        byte[] digest = new byte[48];
        this.writeWord(this.state0, digest, 0);
        this.writeWord(this.state1, digest, 8);
        this.writeWord(this.state2, digest, 16);
        this.writeWord(this.state3, digest, 24);
        this.writeWord(this.state4, digest, 32);
        this.writeWord(this.state5, digest, 40);
        // Resets state, lengths and buffers so the next message starts from the starting state.
        this.initialize();
        return digest;
    }

    /**
     * Adds one byte to the partial word, processes the word once 8 bytes are in, and counts the
     * byte in lengthLow.
     */
    private void update(byte input)
    {
        this.buffer[this.bufferIndex++] = input;
        if (this.bufferIndex == this.buffer.length)
        {
            this.processWord(this.buffer, 0);
            this.bufferIndex = 0;
        }
        this.lengthLow = UnsignedLong.increment(this.lengthLow);
    }

    /**
     * Packs 8 bytes big-endian, the first byte in the top bits, into the next schedule slot; the &
     * 0xff turns each signed Java byte into 0 to 255 first.
     */
    private void processWord(byte[] input, int offset)
    {
        this.schedule[this.scheduleCount++] = UnsignedLong.or(
                UnsignedLong.or(
                        UnsignedLong.or(
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset] & 0xff)), 56), this.maskWord),
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset+1] & 0xff)), 48), this.maskWord)),
                        UnsignedLong.or(
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset+2] & 0xff)), 40), this.maskWord),
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset+3] & 0xff)), 32), this.maskWord))),
                UnsignedLong.or(
                        UnsignedLong.or(
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset+4] & 0xff)), 24), this.maskWord),
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset+5] & 0xff)), 16), this.maskWord)),
                        UnsignedLong.or(
                                UnsignedLong.and(UnsignedLong.shiftLeft(new UnsignedLong(String.valueOf(input[offset+6] & 0xff)), 8), this.maskWord),
                                UnsignedLong.and(new UnsignedLong(String.valueOf(input[offset+7] & 0xff)), this.maskWord))));
        // Sixteen words make a 128-byte block; processBlock resets scheduleCount to 0.
        if (this.scheduleCount == 16) { this.processBlock(); }
    }

    /**
     * Writes the word big-endian, taking the low 8 bits of each shifted value through byteValue.
     */
    private void writeWord(UnsignedLong input, byte[] output, int startIndex)
    {
        output[startIndex +0] = UnsignedLong.shiftRight(input, 56).byteValue();
        output[startIndex +1] = UnsignedLong.shiftRight(input, 48).byteValue();
        output[startIndex +2] = UnsignedLong.shiftRight(input, 40).byteValue();
        output[startIndex +3] = UnsignedLong.shiftRight(input, 32).byteValue();
        output[startIndex +4] = UnsignedLong.shiftRight(input, 24).byteValue();
        output[startIndex +5] = UnsignedLong.shiftRight(input, 16).byteValue();
        output[startIndex +6] = UnsignedLong.shiftRight(input, 8).byteValue();
        output[startIndex +7] = (input).byteValue();
    }

    // Moves the high bits of the byte count into lengthHigh
    private void carryLength()
    {
        // Only carries once lengthLow passes 61 bits; lengthLow shifted right by 61 is the number
        // of whole 2^61-byte units, which is the high word of the bit count.
        if (UnsignedLong.greaterThan(this.lengthLow, new UnsignedLong("0x1fffffffffffffffL")))
        {
            this.lengthHigh = UnsignedLong.add(this.lengthHigh, UnsignedLong.shiftRight(this.lengthLow, 61));
            this.lengthLow = UnsignedLong.and(this.lengthLow, new UnsignedLong("0x1fffffffffffffffL"));
        }
    }

    private void appendLength(UnsignedLong lowLength, UnsignedLong highLength)
    {
        // Words 14 and 15 must be free for the length; if the marker word already took slot 14,
        // that block is processed first and the length goes into the zero-filled next block.
        if (this.scheduleCount > 14) { this.processBlock(); }
        this.schedule[14] = highLength;
        this.schedule[15] = lowLength;
    }

    /**
     * Expects the 16 input words in schedule, with zeros where appendLength left slots unset.
     */
    private void processBlock()
    {
        UnsignedLong[] w = this.schedule;
        UnsignedLong[] k = Sha2Constants.sha512RoundConstants;
        UnsignedLong t1;
        UnsignedLong t2;

        // Keeps lengthLow under 2^61 during long inputs, not only at hashFinal.
        this.carryLength();

        // Each rotation is shiftRight ORed with the masked shiftLeft by 64 minus the count; sigma0
        // uses rotations by 1 and 8 and a shift by 7, sigma1 rotations by 19 and 61 and a shift by
        // 6.
        for (int t = 16;  t <= 79;  t++)
        {
            UnsignedLong intermediate1 = w[t - 15];
            UnsignedLong sigma0 = UnsignedLong.and(UnsignedLong.xor(UnsignedLong.xor(
                    UnsignedLong.or(UnsignedLong.shiftRight(intermediate1, 1), UnsignedLong.and(UnsignedLong.shiftLeft(intermediate1, 63), this.maskWord)),
                    UnsignedLong.or(UnsignedLong.shiftRight(intermediate1, 8), UnsignedLong.and(UnsignedLong.shiftLeft(intermediate1, 56), this.maskWord))),
                    UnsignedLong.shiftRight(intermediate1, 7)), this.maskWord);
            UnsignedLong intermediate2 = w[t - 2];
            UnsignedLong sigma1 = UnsignedLong.and(UnsignedLong.xor(UnsignedLong.xor(
                    UnsignedLong.or(UnsignedLong.shiftRight(intermediate2, 19), UnsignedLong.and(UnsignedLong.shiftLeft(intermediate2, 45), this.maskWord)),
                    UnsignedLong.or(UnsignedLong.shiftRight(intermediate2, 61), UnsignedLong.and(UnsignedLong.shiftLeft(intermediate2, 3), this.maskWord))),
                    UnsignedLong.shiftRight(intermediate2, 6)), this.maskWord);
            w[t] = UnsignedLong.and(UnsignedLong.add(UnsignedLong.add(sigma1, w[t - 7]), UnsignedLong.add(sigma0, w[t - 16])),
                    this.maskWord);
        }

        UnsignedLong wordA = this.state0;
        UnsignedLong wordB = this.state1;
        UnsignedLong wordC = this.state2;
        UnsignedLong wordD = this.state3;
        UnsignedLong wordE = this.state4;
        UnsignedLong wordF = this.state5;
        UnsignedLong wordG = this.state6;
        UnsignedLong wordH = this.state7;

        // Round t adds round constant k[t] and schedule word w[t]; after each round the eight
        // working words move down by one, with new values only in E and A.
        for (int t = 0; t <= 79; t++)
        {
            // t1 sums H, the rotations of E by 14, 18 and 41, the choose of E, F and G, k[t] and
            // w[t].
            t1 = UnsignedLong.and(UnsignedLong.add(
                    UnsignedLong.and(UnsignedLong.xor(UnsignedLong.xor(
                            UnsignedLong.or(UnsignedLong.shiftRight(wordE, 14), UnsignedLong.and(UnsignedLong.shiftLeft(wordE, 50), this.maskWord)),
                            UnsignedLong.or(UnsignedLong.shiftRight(wordE, 18), UnsignedLong.and(UnsignedLong.shiftLeft(wordE, 46), this.maskWord))),
                            UnsignedLong.or(UnsignedLong.shiftRight(wordE, 41), UnsignedLong.and(UnsignedLong.shiftLeft(wordE, 23), this.maskWord))),
                            this.maskWord),
                    UnsignedLong.add(
                            UnsignedLong.add(wordH, UnsignedLong.xor(
                                    UnsignedLong.and(UnsignedLong.and(wordE, this.maskWord), UnsignedLong.and(wordF, this.maskWord)),
                                    UnsignedLong.and(UnsignedLong.xor(wordE, this.maskWord), wordG))),
                            UnsignedLong.add(UnsignedLong.and(k[t], this.maskWord), UnsignedLong.and(w[t], this.maskWord)))),
                    this.maskWord);

            // t2 sums the rotations of A by 28, 34 and 39 and the majority of A, B and C.
            t2 = UnsignedLong.and(UnsignedLong.add(
                    UnsignedLong.and(UnsignedLong.xor(UnsignedLong.xor(
                            UnsignedLong.or(UnsignedLong.shiftRight(wordA, 28), UnsignedLong.and(UnsignedLong.shiftLeft(wordA, 36), this.maskWord)),
                            UnsignedLong.or(UnsignedLong.shiftRight(wordA, 34), UnsignedLong.and(UnsignedLong.shiftLeft(wordA, 30), this.maskWord))),
                            UnsignedLong.or(UnsignedLong.shiftRight(wordA, 39), UnsignedLong.and(UnsignedLong.shiftLeft(wordA, 25), this.maskWord))),
                            this.maskWord),
                    UnsignedLong.xor(UnsignedLong.xor(
                            UnsignedLong.and(UnsignedLong.and(wordA, this.maskWord), UnsignedLong.and(wordB, this.maskWord)),
                            UnsignedLong.and(UnsignedLong.and(wordA, this.maskWord), UnsignedLong.and(wordC, this.maskWord))),
                            UnsignedLong.and(UnsignedLong.and(wordB, this.maskWord), UnsignedLong.and(wordC, this.maskWord)))),
                    this.maskWord);

            wordH = wordG;
            wordG = wordF;
            wordF = wordE;
            wordE = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordD, this.maskWord), UnsignedLong.and(t1, this.maskWord)), this.maskWord);
            wordD = wordC;
            wordC = wordB;
            wordB = wordA;
            wordA = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(t1, this.maskWord), UnsignedLong.and(t2, this.maskWord)), this.maskWord);
        }

        // Adds the working words into the state, so each block builds on the result of the ones
        // before.
        this.state0 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordA, this.maskWord), UnsignedLong.and(this.state0, this.maskWord)), this.maskWord);
        this.state1 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordB, this.maskWord), UnsignedLong.and(this.state1, this.maskWord)), this.maskWord);
        this.state2 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordC, this.maskWord), UnsignedLong.and(this.state2, this.maskWord)), this.maskWord);
        this.state3 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordD, this.maskWord), UnsignedLong.and(this.state3, this.maskWord)), this.maskWord);
        this.state4 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordE, this.maskWord), UnsignedLong.and(this.state4, this.maskWord)), this.maskWord);
        this.state5 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordF, this.maskWord), UnsignedLong.and(this.state5, this.maskWord)), this.maskWord);
        this.state6 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordG, this.maskWord), UnsignedLong.and(this.state6, this.maskWord)), this.maskWord);
        this.state7 = UnsignedLong.and(UnsignedLong.add(UnsignedLong.and(wordH, this.maskWord), UnsignedLong.and(this.state7, this.maskWord)), this.maskWord);

        // Clearing the schedule lets appendLength rely on zeros in the words between the marker
        // word and the length.
        this.scheduleCount = 0;
        for (int i = 0; i != this.schedule.length; i++) { this.schedule[i] = new UnsignedLong("0"); }
    }
}
