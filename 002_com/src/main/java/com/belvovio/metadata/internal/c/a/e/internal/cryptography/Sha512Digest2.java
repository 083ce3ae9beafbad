/*
 * Computes a SHA-512 digest with every 64-bit word held as an UnsignedInt64. Input bytes collect
 * in an 8-byte buffer, and each full buffer becomes one big-endian word in the schedule. After 16
 * words, compressBlock runs the 80 rounds and adds the result into hash0 to hash7. hashCore
 * streams data through processByte and processBlock while bitCountLow and bitCountHigh track the
 * length. hashFinal pads, appends the bit length, writes the 64-byte result and then calls
 * initialize so the instance can be reused.
 */
package com.belvovio.metadata.internal.c.a.e.internal.cryptography;

import com.belvovio.metadata.internal.embedded.lib.mime.internal.util.UnsignedInt64;

/**
 * SHA-512 message digest that keeps its 64-bit words in UnsignedInt64 values.
 */
public class Sha512Digest2 extends HashBase
{
    /**
     * Bytes held in buffer, 0 to 7; it returns to 0 whenever a full word is taken into the
     * schedule.
     */
    private int bufferLength;
    private byte[] buffer;
    /**
     * Counts input bytes, not bits; hashFinal multiplies by 8 when it writes the length.
     */
    private UnsignedInt64 bitCountLow;
    /**
     * Upper word of the bit length: receives the part of the byte count that would pass 64 bits
     * once multiplied by 8.
     */
    private UnsignedInt64 bitCountHigh;
    /**
     * Words 0 to 15 are filled from input; compressBlock expands words 16 to 79 from them.
     */
    private UnsignedInt64[] schedule;
    private int wordIndex;
    private UnsignedInt64 hash0;
    private UnsignedInt64 hash1;
    private UnsignedInt64 hash2;
    private UnsignedInt64 hash3;
    private UnsignedInt64 hash4;
    private UnsignedInt64 hash5;
    private UnsignedInt64 hash6;
    private UnsignedInt64 hash7;
    /**
     * ANDed with each sum to keep it within 64 bits, giving the modulo 2^64 arithmetic SHA-512
     * needs.
     */
    private UnsignedInt64 wordMask = UnsignedInt64.MaxValue;

    public Sha512Digest2()
    {
        this.bitCountLow = new UnsignedInt64("0");
        this.bitCountHigh = new UnsignedInt64("0");
        // Holds one 64-bit word of input, not a full 128-byte block; blocks are assembled word by
        // word in schedule.
        this.buffer = new byte[8];
        this.schedule = new UnsignedInt64[80];
        for (int i = 0; i < 80; i++)
            this.schedule[i] = new UnsignedInt64("0");
        resetState(false);
    }

    private void resetState(boolean clearBuffer)
    {
        hash0 = new UnsignedInt64("0x6a09e667f3bcc908L");
        hash1 = new UnsignedInt64("0xbb67ae8584caa73bL");
        hash2 = new UnsignedInt64("0x3c6ef372fe94f82bL");
        hash3 = new UnsignedInt64("0xa54ff53a5f1d36f1L");
        hash4 = new UnsignedInt64("0x510e527fade682d1L");
        hash5 = new UnsignedInt64("0x9b05688c2b3e6c1fL");
        hash6 = new UnsignedInt64("0x1f83d9abfb41bd6bL");
        hash7 = new UnsignedInt64("0x5be0cd19137e2179L");
        // initialize passes true to also drop any partial input, the byte count and a partly
        // filled schedule.
        if (clearBuffer)
        {
            bitCountLow = new UnsignedInt64("0");
            bitCountHigh = new UnsignedInt64("0");
            bufferLength = 0;
            for (int i = 0; i < buffer.length; i++)
                buffer[i] = 0;
            wordIndex = 0;
            for (int i = 0; i != schedule.length; i++)
                schedule[i] = new UnsignedInt64("0");
        }
    }

    @Override
    public void initialize()
    {
        resetState(true);
    }

    @Override
    protected void hashCore(byte[] inData, int partOffset, int partLength)
    {
        int length = partLength, inOffset = partOffset;
        // First top up a partly filled buffer byte by byte, so later direct words start on a word
        // boundary.
        while (bufferLength != 0 && length > 0)
        {
            processByte(inData[inOffset]);
            inOffset++;
            length--;
        }
        // Whole words go straight to processBlock without copying. Strict > leaves an exact last
        // word to the byte loop: with 20 bytes and an empty buffer, two words are taken (20 to 12
        // to 4) and 4 bytes are buffered.
        while (length > this.buffer.length)
        {
            processBlock(inData, inOffset);
            inOffset += this.buffer.length;
            length -= this.buffer.length;
            // processBlock does not count bytes, so each direct word adds its 8 bytes here.
            bitCountLow = UnsignedInt64.add(bitCountLow, new UnsignedInt64(String.valueOf(this.buffer.length)));
        }
        while (length > 0)
        {
            processByte(inData[inOffset]);
            inOffset++;
            length--;
        }
    }

    @Override
    protected byte[] hashFinal()
    {
        // Folds any excess into bitCountHigh so the shift by 3 below loses no bits.
        carryBitCount();
        // Taken before padding, because processByte keeps incrementing bitCountLow for padding
        // bytes. Bytes to bits: 3 bytes hashed gives 24.
        UnsignedInt64 bitCountLowCopy = UnsignedInt64.shiftLeft(bitCountLow, 3);
        UnsignedInt64 bitCountHighCopy = bitCountHigh;
        // Marker byte, then zeros until the buffer empties. With 3 bytes buffered, this writes
        // 0x80 and four zeros, completing one word.
        processByte((byte)0x80);
        while (bufferLength != 0)
            processByte((byte)0);
        // Puts the length into words 14 and 15, then compresses. Words between data and length are
        // zero because compressBlock clears the schedule.
        appendLength(bitCountLowCopy, bitCountHighCopy);
        compressBlock();

        byte[] tmp = new byte[64];
        writeBigEndian(hash0, tmp, 0);
        writeBigEndian(hash1, tmp, 8);
        writeBigEndian(hash2, tmp, 16);
        writeBigEndian(hash3, tmp, 24);
        writeBigEndian(hash4, tmp, 32);
        writeBigEndian(hash5, tmp, 40);
        writeBigEndian(hash6, tmp, 48);
        writeBigEndian(hash7, tmp, 56);
        // Resets all state so the next hashCore starts a fresh message.
        initialize();
        return tmp;
    }

    private void processByte(byte inByte)
    {
        // Stores the byte, then advances; when the eighth byte lands, the word is processed and
        // the buffer is reused from 0.
        this.buffer[this.bufferLength++] = inByte;
        if (this.bufferLength == this.buffer.length)
        {
            processBlock(this.buffer, 0);
            this.bufferLength = 0;
        }
        bitCountLow = UnsignedInt64.increment(bitCountLow);
    }

    private void processBlock(byte[] buffer, int offset)
    {
        // Builds one big-endian word: byte offset fills bits 56 to 63 and byte offset+7 fills bits
        // 0 to 7. & 0xff keeps negative Java bytes from sign-extending.
        schedule[wordIndex++] = UnsignedInt64.bitwiseOr(
                UnsignedInt64.bitwiseOr(
                        UnsignedInt64.bitwiseOr(
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset] & 0xff)), 56), wordMask),
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset + 1] & 0xff)), 48), wordMask)
                        ),
                        UnsignedInt64.bitwiseOr(
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset + 2] & 0xff)), 40), wordMask),
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset + 3] & 0xff)), 32),wordMask)
                        )
                ),
                UnsignedInt64.bitwiseOr(
                        UnsignedInt64.bitwiseOr(
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset + 4] & 0xff)), 24), wordMask),
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset + 5] & 0xff)), 16),wordMask)
                        ),
                        UnsignedInt64.bitwiseOr(
                                UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[offset + 6] & 0xff)), 8), wordMask),
                                UnsignedInt64.bitwiseAnd(new UnsignedInt64(String.valueOf(buffer[offset + 7] & 0xff)), wordMask)
                        )
                )
        );
        if (wordIndex == 16)
            compressBlock();
    }

    private void writeBigEndian(UnsignedInt64 v, byte[] output, int outOffset)
    {
        // Each shift brings the wanted byte to the bottom for byteValue, so the most significant
        // byte is written first.
        output[outOffset] = UnsignedInt64.shiftRightUnsigned(v, 56).byteValue();
        output[outOffset + 1] =  UnsignedInt64.shiftRightUnsigned(v, 48).byteValue();
        output[outOffset + 2] =  UnsignedInt64.shiftRightUnsigned(v, 40).byteValue();
        output[outOffset + 3] =  UnsignedInt64.shiftRightUnsigned(v, 32).byteValue();
        output[outOffset + 4] =  UnsignedInt64.shiftRightUnsigned(v, 24).byteValue();
        output[outOffset + 5] =  UnsignedInt64.shiftRightUnsigned(v, 16).byteValue();
        output[outOffset + 6] =  UnsignedInt64.shiftRightUnsigned(v, 8).byteValue();
        output[outOffset + 7] = v.byteValue();
    }

    private void carryBitCount()
    {
        // Above this many bytes, multiplying by 8 would pass 64 bits. Example: 2^61 + 5 bytes
        // moves 1 into bitCountHigh and leaves 5, giving a low bit length of 40.
        if (UnsignedInt64.greaterThan(bitCountLow, new UnsignedInt64("0x1fffffffffffffffL")))
        {
            bitCountHigh = UnsignedInt64.add(bitCountHigh, UnsignedInt64.shiftRightUnsigned(bitCountLow, 61));
            bitCountLow = UnsignedInt64.bitwiseAnd(bitCountLow, new UnsignedInt64("0x1fffffffffffffffL"));
        }
    }

    private void appendLength(UnsignedInt64 countLow, UnsignedInt64 countHigh)
    {
        // No room for the two length words, so the current block is compressed first, leaving a
        // zeroed schedule.
        if (this.wordIndex > 14)
            compressBlock();
        this.schedule[14] = countHigh;
        this.schedule[15] = countLow;
    }

    private void compressBlock()
    {
        carryBitCount();

        // Each new schedule word mixes the words 2, 7, 15 and 16 places back.
        for (int i = 16; i <= 79; i++)
        {
            this.schedule[i] = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.add(smallSigma1(this.schedule[i - 2]), this.schedule[i - 7]),
                    UnsignedInt64.add(smallSigma0(this.schedule[i - 15]), this.schedule[i - 16])), wordMask);
        }

        UnsignedInt64 temp0 = hash0;
        UnsignedInt64 temp1 = hash1;
        UnsignedInt64 temp2 = hash2;
        UnsignedInt64 temp3 = hash3;
        UnsignedInt64 temp4 = hash4;
        UnsignedInt64 temp5 = hash5;
        UnsignedInt64 temp6 = hash6;
        UnsignedInt64 temp7 = hash7;

        for (int i = 0; i <= 79; i++)
        {
            // temp adds temp7, bigSigma1 and choose of temp4 to temp6, round constant i and
            // schedule word i; temp8 adds bigSigma0 and majority of temp0 to temp2.
            UnsignedInt64 temp = UnsignedInt64.bitwiseAnd(
                    UnsignedInt64.add(
                            UnsignedInt64.add(
                                    UnsignedInt64.add(temp7, bigSigma1(temp4)),
                                    UnsignedInt64.add(choose(temp4, temp5, temp6), Sha512Constants.ROUND_CONSTANTS[i])
                            ),
                            this.schedule[i]),
                    wordMask);
            UnsignedInt64 temp8 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(bigSigma0(temp0), majority(temp0, temp1, temp2)), wordMask);
            // The working values shift down one place; only temp4 and temp0 take new sums.
            temp7 = temp6;
            temp6 = temp5;
            temp5 = temp4;
            temp4 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(temp3, temp), wordMask);
            temp3 = temp2;
            temp2 = temp1;
            temp1 = temp0;
            temp0 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(temp, temp8), wordMask);
        }

        hash0 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash0, temp0), wordMask);
        hash1 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash1, temp1), wordMask);
        hash2 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash2, temp2), wordMask);
        hash3 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash3, temp3), wordMask);
        hash4 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash4, temp4), wordMask);
        hash5 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash5, temp5), wordMask);
        hash6 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash6, temp6), wordMask);
        hash7 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(hash7, temp7), wordMask);

        // Clears the schedule for the next block; hashFinal relies on unused words being zero.
        this.wordIndex = 0;
        for (int i = 0; i != this.schedule.length; i++)
            this.schedule[i] = new UnsignedInt64("0");
    }

    private UnsignedInt64 rotateRight(UnsignedInt64 x, int n)
    {
        // Rotates by OR-ing the right shift with the bits shifted out, moved to the top; callers
        // pass n from 1 to 61.
        return UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(x, n),
                UnsignedInt64.shiftLeft(x, 64 - n)), wordMask);
    }

    private UnsignedInt64 choose(UnsignedInt64 x, UnsignedInt64 y, UnsignedInt64 z)
    {
        // Each bit comes from y where x is 1 and from z where x is 0; XOR with wordMask inverts x.
        return UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseAnd(x, y),
                UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseXor(x, wordMask), z));
    }

    private UnsignedInt64 majority(UnsignedInt64 x, UnsignedInt64 y, UnsignedInt64 z)
    {
        // Each result bit is the value held by at least two of x, y and z.
        return UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseAnd(x, y),
                UnsignedInt64.bitwiseAnd(x, z)),
                UnsignedInt64.bitwiseAnd(y, z));
    }

    private UnsignedInt64 bigSigma0(UnsignedInt64 x)
    {
        return UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(rotateRight(x, 28), rotateRight(x, 34)), rotateRight(x, 39));
    }

    private UnsignedInt64 bigSigma1(UnsignedInt64 x)
    {
        return UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(rotateRight(x, 14), rotateRight(x, 18)), rotateRight(x, 41));
    }

    private UnsignedInt64 smallSigma0(UnsignedInt64 x)
    {
        // The last term is a plain shift, not a rotation, as in smallSigma1.
        return UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(rotateRight(x, 1), rotateRight(x, 8)), UnsignedInt64.shiftRightUnsigned(x, 7));
    }

    private UnsignedInt64 smallSigma1(UnsignedInt64 x)
    {
        return UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(rotateRight(x, 19), rotateRight(x, 61)), UnsignedInt64.shiftRightUnsigned(x, 6));
    }
}
