/*
 * Computes a RIPEMD-160 digest. update cuts incoming bytes into 64-byte blocks and keeps any
 * partial block in buffer. processBlock loads each block into messageWords as sixteen
 * little-endian 32-bit words, and compress then folds them into the five-word chainingState.
 * digest pads the message through padBlock, which rereads the buffered tail and the total
 * byteCount and runs one or two final compressions, then emits the five state words as 20 bytes.
 * Every 32-bit word lives in the low half of a long, so each addition and rotation is masked with
 * 0xFFFFFFFF. Calls run as reset, any number of updates, then digest; digest does not restore the
 * start state, so reset must run again before the next message.
 */
package com.belvovio.metadata.internal.digest.ripemd;

import com.belvovio.metadata.internal.core.port.system.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.port.system.ms.System.SystemBuffer;

/**
 * Holds the running state of a single message between update calls and the final digest call.
 */
public class RipeMd160Digest extends HashAlgorithm {
    /**
     * Holds the bytes of an unfinished 64-byte block; only the first bufferLength bytes are
     * meaningful.
     */
    private byte[] buffer;
    /**
     * Holds the sixteen words of the block being compressed; each value fits in 32 bits, and
     * compress reads it directly rather than taking it as a parameter.
     */
    private long[] messageWords = new long[16];
    /**
     * Holds the five 32-bit chaining words that compress updates after each block and digest
     * finally outputs.
     */
    private long[] chainingState = new long[5];
    /**
     * Counts every byte passed to update; padBlock turns it into the bit length stored in the last
     * block.
     */
    private long byteCount;
    /**
     * Always equals byteCount mod 64, because update only ever removes whole 64-byte blocks from
     * the stream.
     */
    private int bufferLength;

    /**
     * The buffer is allocated first because reset clears it and would fail on a null array.
     */
    public RipeMd160Digest() {
        buffer = new byte[64];
        reset();
    }

    /**
     * Restores the start state so a fresh message can be hashed, whether called from the
     * constructor or after a digest.
     */
    @Override
    public void reset() {

        // Initialize chaining state with RIPEMD initialization vector
        chainingState[0] = 0x67452301L;
        chainingState[1] = 0xefcdab89L;
        chainingState[2] = 0x98badcfeL;
        chainingState[3] = 0x10325476L;
        chainingState[4] = 0xc3d2e1f0L;

        // Both counters return to zero together, which keeps bufferLength equal to byteCount mod
        // 64.
        byteCount = 0L;
        bufferLength = 0;

        // Wipes the previous message's words and bytes; padBlock clears messageWords itself and
        // reads only the first byteCount mod 64 bytes of buffer.
        SystemArray.clearLongs(messageWords, 0, messageWords.length);
        SystemArray.clearBytes(buffer, 0, buffer.length);
    }

    /**
     * Takes length bytes from input starting at offset. It first tops up any partial block, then
     * compresses whole blocks straight from input, and finally saves the remainder in buffer.
     */
    @Override
    protected void update(byte[] input, int offset, int length) {
        state = 1;
        // Accumulate input data and process when 64-byte blocks are available
        byteCount += length & 0xFFFFFFFFL;

        // Pending bytes must be completed into one block before input can be consumed in aligned
        // 64-byte steps.
        if (bufferLength != 0) {
            // If the input cannot fill the block it is simply appended. Input that exactly fills
            // it, for example bufferLength 10 and length 54, falls through and is compressed.
            if (length < 64 - bufferLength) {
                SystemBuffer.copyBytes(input, offset, buffer, bufferLength, length);
                bufferLength += length;
                return;
            }

            // chunk is the gap left in the block. For example, with bufferLength 10 and length
            // 100, chunk is 54, which leaves 46 bytes to handle below.
            int chunk = 64 - bufferLength;
            SystemBuffer.copyBytes(input, offset, buffer, bufferLength, chunk);

            // Process buffered data
            processBlock(buffer, 0);
            // Resetting bufferLength here keeps the tail copy below landing at buffer index 0.
            bufferLength = 0;
            offset += chunk;
            length -= chunk;
        }

        // Process full blocks
        for (int pos = 0; pos < length - length % 64; pos += 64) {
            // The bound length - length % 64 rounds down to whole blocks. For length 130, blocks
            // start at offset+0 and offset+64.
            processBlock(input, offset + pos);
        }

        // Buffer remaining unprocessed data
        if (length % 64 != 0) {
            // The tail starts after the last whole block. For length 130, the 2 bytes at
            // offset+128 go to buffer[0..1]. bufferLength is 0 on every path that reaches this
            // point.
            SystemBuffer.copyBytes(input, length - length % 64 + offset, buffer, 0, length % 64);
            bufferLength = length % 64;
        }
    }

    /**
     * Pads and finishes the message, then returns the 20-byte result built from the five chaining
     * words.
     */
    @Override
    protected byte[] digest() {
        // Append padding and process final blocks
        padBlock(byteCount);

        // Convert chaining state to byte output
        byte[] output = new byte[20];
        // The five words are narrowed to ints so SystemBuffer.copyInts can turn them into bytes;
        // the count of 20 equals five 4-byte words.
        int[] tmp = new int[chainingState.length];

        int length = chainingState.length;
        for (int i = 0; i < length; i++) {
            // Since compress masks every state word to 32 bits, the int cast keeps the whole
            // value.
            tmp[i] = (int)chainingState[i];
        }

        SystemBuffer.copyInts(tmp, 0, output, 0, 20);

        return output;
    }

    /**
     * Loads 64 bytes starting at offset into messageWords, with the least significant byte first,
     * and compresses them into chainingState.
     */
    private void processBlock(byte[] data, int offset) {
        // Convert data block to 32-bit words (little-endian)
        for (int i = 0; i < messageWords.length; i++) {
            // Each byte is masked with 0xFF to stop sign extension. The final 0xFFFFFFFF mask
            // undoes the sign spread of the int shift by 24: byte 0x80 gives int 0x80000000, which
            // widens to 0xFFFFFFFF80000000 and masks back to 0x80000000.
            messageWords[i] = (data[offset] & 0xFF & 0xFFFFFFFFL) |
                (((data[offset + 1] & 0xFF) << 8) & 0xFFFFFFFFL) |
                (((data[offset + 2] & 0xFF) << 16) & 0xFFFFFFFFL) |
                (((data[offset + 3] & 0xFF) << 24) & 0xFFFFFFFFL);

            // Moves the local offset to the next 4-byte group; the caller's offset is untouched.
            offset += 4;
        }

        // compress reads the messageWords field, so all sixteen words must be loaded before this
        // call.
        compress();
    }

    /**
     * Runs the two parallel lines of 80 steps each over messageWords, both starting from
     * chainingState, and then combines the five results of each line with the old state. The
     * single-element arrays let a step function write its target and rotate a second word in
     * place.
     */
    private void compress() {
        // Left and right variables; single-element arrays let each step update
        // its target word and rotate the third word in place
        long[] aLeft = {chainingState[0]};
        long[] bLeft = {chainingState[1]};
        long[] cLeft = {chainingState[2]};
        long[] dLeft = {chainingState[3]};
        long[] eLeft = {chainingState[4]};

        // The right line starts from the same chaining words as the left line and never reads
        // left-line values until the final combination.
        long[] aRight = {chainingState[0]};
        long[] bRight = {chainingState[1]};
        long[] cRight = {chainingState[2]};
        long[] dRight = {chainingState[3]};
        long[] eRight = {chainingState[4]};

        // Left line rounds
        stepXorLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[0], 11);
        // From step to step the target moves one variable back (a, e, d, c, b, a, ...). Each
        // step's fourth argument is rotated by 10 bits, and the word index and shift follow the
        // algorithm's fixed schedule.
        stepXorLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[1], 14);
        stepXorLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[2], 15);
        stepXorLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[3], 12);
        stepXorLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[4], 5);
        stepXorLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[5], 8);
        stepXorLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[6], 7);
        stepXorLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[7], 9);
        stepXorLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[8], 11);
        stepXorLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[9], 13);
        stepXorLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[10], 14);
        stepXorLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[11], 15);
        stepXorLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[12], 6);
        stepXorLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[13], 7);
        stepXorLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[14], 9);
        stepXorLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[15], 8);

        // The second left round uses choose and its own constant. The target continues from eLeft,
        // one behind the last first-round target.
        stepChooseLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[7], 7);
        stepChooseLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[4], 6);
        stepChooseLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[13], 8);
        stepChooseLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[1], 13);
        stepChooseLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[10], 11);
        stepChooseLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[6], 9);
        stepChooseLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[15], 7);
        stepChooseLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[3], 15);
        stepChooseLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[12], 7);
        stepChooseLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[0], 12);
        stepChooseLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[9], 15);
        stepChooseLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[5], 9);
        stepChooseLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[2], 11);
        stepChooseLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[14], 7);
        stepChooseLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[11], 13);
        stepChooseLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[8], 12);

        // The third left round uses orNotXor with its constant.
        stepOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[3], 11);
        stepOrNotLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[10], 13);
        stepOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[14], 6);
        stepOrNotLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[4], 7);
        stepOrNotLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[9], 14);
        stepOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[15], 9);
        stepOrNotLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[8], 13);
        stepOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[1], 15);
        stepOrNotLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[2], 14);
        stepOrNotLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[7], 8);
        stepOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[0], 13);
        stepOrNotLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[6], 6);
        stepOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[13], 5);
        stepOrNotLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[11], 12);
        stepOrNotLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[5], 7);
        stepOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[12], 5);

        // The fourth left round uses select with its constant.
        stepSelectLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[1], 11);
        stepSelectLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[9], 12);
        stepSelectLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[11], 14);
        stepSelectLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[10], 15);
        stepSelectLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[0], 14);
        stepSelectLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[8], 15);
        stepSelectLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[12], 9);
        stepSelectLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[4], 8);
        stepSelectLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[13], 9);
        stepSelectLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[3], 14);
        stepSelectLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[7], 5);
        stepSelectLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[15], 6);
        stepSelectLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[14], 8);
        stepSelectLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[5], 6);
        stepSelectLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[6], 5);
        stepSelectLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[2], 12);

        // The fifth left round uses xorOrNot with its constant, which closes the 80 left steps.
        stepXorOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[4], 9);
        stepXorOrNotLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[0], 15);
        stepXorOrNotLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[5], 5);
        stepXorOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[9], 11);
        stepXorOrNotLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[7], 6);
        stepXorOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[12], 8);
        stepXorOrNotLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[2], 13);
        stepXorOrNotLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[10], 12);
        stepXorOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[14], 5);
        stepXorOrNotLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[1], 12);
        stepXorOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[3], 13);
        stepXorOrNotLeft(aLeft, bLeft[0], cLeft, dLeft[0], eLeft[0], messageWords[8], 14);
        stepXorOrNotLeft(eLeft, aLeft[0], bLeft, cLeft[0], dLeft[0], messageWords[11], 11);
        stepXorOrNotLeft(dLeft, eLeft[0], aLeft, bLeft[0], cLeft[0], messageWords[6], 8);
        stepXorOrNotLeft(cLeft, dLeft[0], eLeft, aLeft[0], bLeft[0], messageWords[15], 5);
        stepXorOrNotLeft(bLeft, cLeft[0], dLeft, eLeft[0], aLeft[0], messageWords[13], 6);

        // Parallel Rounds
        stepXorOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[5], 8);
        // The right line applies the round functions in reverse order (xorOrNot, select, orNotXor,
        // choose, then xor3), each round with its own constant except the plain xor3 round.
        stepXorOrNotRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[14], 9);
        stepXorOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[7], 9);
        stepXorOrNotRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[0], 11);
        stepXorOrNotRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[9], 13);
        stepXorOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[2], 15);
        stepXorOrNotRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[11], 15);
        stepXorOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[4], 5);
        stepXorOrNotRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[13], 7);
        stepXorOrNotRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[6], 7);
        stepXorOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[15], 8);
        stepXorOrNotRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[8], 11);
        stepXorOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[1], 14);
        stepXorOrNotRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[10], 14);
        stepXorOrNotRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[3], 12);
        stepXorOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[12], 6);

        // The second right round uses select.
        stepSelectRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[6], 9);
        stepSelectRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[11], 13);
        stepSelectRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[3], 15);
        stepSelectRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[7], 7);
        stepSelectRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[0], 12);
        stepSelectRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[13], 8);
        stepSelectRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[5], 9);
        stepSelectRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[10], 11);
        stepSelectRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[14], 7);
        stepSelectRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[15], 7);
        stepSelectRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[8], 12);
        stepSelectRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[12], 7);
        stepSelectRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[4], 6);
        stepSelectRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[9], 15);
        stepSelectRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[1], 13);
        stepSelectRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[2], 11);

        // The third right round uses orNotXor.
        stepOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[15], 9);
        stepOrNotRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[5], 7);
        stepOrNotRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[1], 15);
        stepOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[3], 11);
        stepOrNotRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[7], 8);
        stepOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[14], 6);
        stepOrNotRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[6], 6);
        stepOrNotRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[9], 14);
        stepOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[11], 12);
        stepOrNotRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[8], 13);
        stepOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[12], 5);
        stepOrNotRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[2], 14);
        stepOrNotRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[10], 13);
        stepOrNotRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[0], 13);
        stepOrNotRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[4], 7);
        stepOrNotRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[13], 5);

        // The fourth right round uses choose.
        stepChooseRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[8], 15);
        stepChooseRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[6], 5);
        stepChooseRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[4], 8);
        stepChooseRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[1], 11);
        stepChooseRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[3], 14);
        stepChooseRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[11], 14);
        stepChooseRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[15], 6);
        stepChooseRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[0], 14);
        stepChooseRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[5], 6);
        stepChooseRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[12], 9);
        stepChooseRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[2], 12);
        stepChooseRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[13], 9);
        stepChooseRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[9], 12);
        stepChooseRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[7], 5);
        stepChooseRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[10], 15);
        stepChooseRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[14], 8);

        // The fifth right round uses xor3 with no added constant.
        stepXorRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[12], 8);
        stepXorRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[15], 5);
        stepXorRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[10], 12);
        stepXorRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[4], 9);
        stepXorRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[1], 12);
        stepXorRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[5], 5);
        stepXorRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[8], 14);
        stepXorRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[7], 6);
        stepXorRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[6], 8);
        stepXorRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[2], 13);
        stepXorRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[13], 6);
        stepXorRight(aRight, bRight[0], cRight, dRight[0], eRight[0], messageWords[14], 5);
        stepXorRight(eRight, aRight[0], bRight, cRight[0], dRight[0], messageWords[0], 15);
        stepXorRight(dRight, eRight[0], aRight, bRight[0], cRight[0], messageWords[3], 13);
        stepXorRight(cRight, dRight[0], eRight, aRight[0], bRight[0], messageWords[9], 11);
        stepXorRight(bRight, cRight[0], dRight, eRight[0], aRight[0], messageWords[11], 11);

        // The new first word is computed into tmp because chainingState[1] is overwritten on the
        // next line. Each new word takes the old state word one position further, plus one left
        // and one right result, modulo 2^32.
        long tmp = (dRight[0] & 0xFFFFFFFFL) + ((cLeft[0] & 0xFFFFFFFFL) + (chainingState[1] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        // Each sum of three 32-bit values can reach 34 bits, so it is masked on the following
        // line.
        chainingState[1] = (chainingState[2] & 0xFFFFFFFFL) + (dLeft[0] & 0xFFFFFFFFL) + (eRight[0] & 0xFFFFFFFFL);
        chainingState[1] = chainingState[1] & 0xFFFFFFFFL;
        chainingState[2] = (chainingState[3] & 0xFFFFFFFFL) + (eLeft[0] & 0xFFFFFFFFL) + (aRight[0] & 0xFFFFFFFFL);
        chainingState[2] = chainingState[2] & 0xFFFFFFFFL;
        chainingState[3] = (chainingState[4] & 0xFFFFFFFFL) + (aLeft[0] & 0xFFFFFFFFL) + (bRight[0] & 0xFFFFFFFFL);
        chainingState[3] = chainingState[3] & 0xFFFFFFFFL;
        // The old chainingState[0] is still read here, which is why it is overwritten only after
        // this line.
        chainingState[4] = (chainingState[0] & 0xFFFFFFFFL) + (bLeft[0] & 0xFFFFFFFFL) + (cRight[0] & 0xFFFFFFFFL);
        chainingState[4] = chainingState[4] & 0xFFFFFFFFL;
        // Only now does tmp become word 0; assigning it earlier would corrupt the sum for
        // chainingState[4].
        chainingState[0] = tmp;
    }

    /**
     * Builds the final block or blocks from the buffered tail, a single 0x80 byte, zero fill and
     * the 64-bit bit length in words 14 and 15, then compresses. It relies on buffer holding the
     * last v mod 64 bytes.
     */
    private void padBlock(long v) {
        // high keeps the byte count above 32 bits so that its bits still reach the high length
        // word after the multiply by 8.
        long high = v >> 32;
        v &= 0xFFFFFFFFL;

        // Pad input to 512-bit block boundary
        SystemArray.clearLongs(messageWords, 0, messageWords.length);

        int pos = 0;
        // Copies the v mod 64 buffered bytes into words little-endian, so byte j goes to word j/4
        // at shift 8*(j mod 4). The words were just cleared, so the XOR acts as a plain store.
        for (long j = 0L; (j & 0xFFFFFFFFL) < (v & 0xFFFFFFFFL & 63L); j += 1L) {
            messageWords[(int)((j & 0xFFFFFFFFL) >> 2)] ^=
                (long)((buffer[pos++] & 0xFF) << ((int)(8L * (j & 0xFFFFFFFFL & 3L)) & 0x1F)) & 0xFFFFFFFFL;
        }

        // Puts the 0x80 byte right after the data at byte position v mod 64. For v = 3 that is
        // word 0, bit 8*3+7 = 31, giving 0x80000000.
        messageWords[(int)(((v & 0xFFFFFFFFL) >> 2) & 15L)] ^=
            ((long)(1L << ((int)(8L * (v & 0xFFFFFFFFL & 3L) + 7L) & 0x1F))) & 0xFFFFFFFFL;

        // Bytes 56 to 63 are kept for the length. If the 0x80 byte already sits at 56 or later (v
        // mod 64 from 56 to 63, for example 60), this block is compressed as it is and a zeroed
        // block carries the length.
        if ((v & 0xFFFFFFFFL & 63L) > 55L) {
            compress();
            SystemArray.clearLongs(messageWords, 0, messageWords.length);
        }

        // Holds the low 32 bits of the bit length, v * 8. For v = 3 this gives 24, with word 15
        // left at 0.
        messageWords[14] = ((v << 3) & 0xFFFFFFFFL);
        // Holds the high 32 bits of the bit length. For v = 2^29 bytes, word 14 masks to 0 and v
        // >> 29 puts 1 here.
        messageWords[15] = (((v & 0xFFFFFFFFL) >> 29) | ((high << 3) & 0xFFFFFFFFL));

        // Process the final compression
        compress();
    }

    /**
     * Rotates the low 32 bits of v left by c. It is correct for c from 1 to 31; callers pass 5 to
     * 15. For example, rotateLeft(0x80000001, 1) gives 0x00000003.
     */
    private long rotateLeft(long v, int c) {
        v &= 0xFFFFFFFFL;
        return ((v << (c & 31)) & 0xFFFFFFFFL) | (v >> (32 - c));
    }

    /**
     * Gives the bitwise XOR of the three 32-bit words.
     */
    private long xor3(long x, long y, long z) {
        x &= 0xFFFFFFFFL;
        y &= 0xFFFFFFFFL;
        z &= 0xFFFFFFFFL;
        return x ^ y ^ z;
    }

    /**
     * Each result bit comes from y where x has a 1 and from z where x has a 0.
     */
    private long choose(long x, long y, long z) {
        x &= 0xFFFFFFFFL;
        y &= 0xFFFFFFFFL;
        z &= 0xFFFFFFFFL;
        return (x & y) | ((~x) & z);
    }

    /**
     * Computes (x OR NOT y) XOR z. The ~ sets bits 32 to 63 of the long, and the step functions
     * mask them off after adding.
     */
    private long orNotXor(long x, long y, long z) {
        x &= 0xFFFFFFFFL;
        y &= 0xFFFFFFFFL;
        z &= 0xFFFFFFFFL;
        return (x | ~y) ^ z;
    }

    /**
     * Each result bit comes from x where z has a 1 and from y where z has a 0.
     */
    private long select(long x, long y, long z) {
        x &= 0xFFFFFFFFL;
        y &= 0xFFFFFFFFL;
        z &= 0xFFFFFFFFL;
        return (x & z) | (y & (~z));
    }

    /**
     * Computes x XOR (y OR NOT z); the upper 32 bits set by ~ are masked off by the calling step.
     */
    private long xorOrNot(long x, long y, long z) {
        x &= 0xFFFFFFFFL;
        y &= 0xFFFFFFFFL;
        z &= 0xFFFFFFFFL;
        return x ^ (y | ~z);
    }

    /**
     * Performs one step: a becomes rotateLeft(a + f(av, p, bv) + x, s) + d modulo 2^32, and then p
     * is rotated left by 10. Here f is xor3 and no constant is added. p is read inside the call,
     * so it still holds its value from before this step's rotation.
     */
    private void stepXorLeft(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((xor3(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way as stepXorLeft but uses choose and adds the constant 1518500249 before
     * rotating.
     */
    private void stepChooseLeft(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((choose(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 1518500249L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with orNotXor and the constant 1859775393.
     */
    private void stepOrNotLeft(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((orNotXor(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 1859775393L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with select and the constant 2400959708.
     */
    private void stepSelectLeft(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((select(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 2400959708L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with xorOrNot and the constant 2840853838.
     */
    private void stepXorOrNotLeft(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((xorOrNot(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 2840853838L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Computes exactly what stepXorLeft computes, with no constant; it serves the right line's
     * last round.
     */
    private void stepXorRight(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((xor3(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with choose and the right-line constant 2053994217.
     */
    private void stepChooseRight(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((choose(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 2053994217L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with orNotXor and the right-line constant 1836072691.
     */
    private void stepOrNotRight(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((orNotXor(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 1836072691L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with select and the right-line constant 1548603684.
     */
    private void stepSelectRight(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((select(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 1548603684L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }

    /**
     * Works the same way with xorOrNot and the right-line constant 1352829926, used by the first
     * right round.
     */
    private void stepXorOrNotRight(long[] a, long av, long[] p, long bv, long d, long x, int s) {
        a[0] = (a[0] & 0xFFFFFFFFL) + ((xorOrNot(av, p[0], bv) & 0xFFFFFFFFL) + (x & 0xFFFFFFFFL) + 1352829926L);
        a[0] &= 0xFFFFFFFFL;
        a[0] = ((rotateLeft(a[0], s) & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL));
        a[0] &= 0xFFFFFFFFL;
        p[0] = rotateLeft(p[0], 10);
    }
}
