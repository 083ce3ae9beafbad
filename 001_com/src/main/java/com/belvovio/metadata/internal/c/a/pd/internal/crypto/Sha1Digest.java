/*
 * Feeds a byte stream through a SHA-1 style block digest with a 160-bit result. hashCore takes
 * byte ranges, gathers them into 64-byte blocks and hands each full block to processBlock, which
 * mixes it into the five chaining words held in state. hashFinal passes the bytes still pending in
 * the buffer to finishDigest, which pads them into one or two last blocks through padMessage and
 * then writes the state words out big-endian. The fields state, byteCount, buffer and bufferLength
 * are shared by all these steps, so initialize must run before the first hashCore (the constructor
 * does this) and again before a new message, because hashFinal resets nothing. The static helpers
 * convert between byte arrays and big-endian 32- or 64-bit words.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * SHA-1 implementation
 */
public class Sha1Digest extends HashAlgorithm {
    /**
     * Bytes per compression block. The buffer size, the whole-block loop in hashCore and the pad
     * arithmetic in padMessage all depend on it. processBlock uses a literal 64 instead, so
     * changing this value alone would make the two disagree.
     */
    private static final int BLOCK_SIZE = 64;
    /**
     * Chaining values. processBlock reads indexes 0 to 4 as a to e and adds the round results back
     * into the same slots. finishDigest emits every element in index order. Values are kept in
     * longs but treated as 32-bit, so any bits above 31 left by an addition are dropped by the
     * masks wherever the value is later used.
     */
    private long[] state = new long[] {};
    /**
     * Number of message bytes already compressed. It only grows by whole blocks of 64, so it stays
     * a multiple of BLOCK_SIZE, and the pending buffer bytes are counted only when padMessage adds
     * length.
     */
    private long byteCount;

    /**
     * Count of pending bytes at the start of buffer. hashCore keeps it between 0 and 63, because a
     * buffer that would reach 64 bytes is compressed at once.
     */
    private int bufferLength;
    /**
     * Holds the tail of the input that did not make up a whole block between hashCore calls. Only
     * its first bufferLength bytes are meaningful.
     */
    private byte[] buffer;

    /**
     * Resets every running field so that the next hashCore starts a new message. The buffer is
     * reallocated at full block size, which hashCore relies on when it copies into any offset
     * below 64.
     */
    @Override
    public void initialize() {
        state = new long[] {};
        byteCount = 0;
        bufferLength = 0;
        buffer = new byte[BLOCK_SIZE];        
    }

    /**
     * Consumes data[offset, offset+count) in three stages: it tops up a partly filled buffer,
     * compresses every whole block straight from data, then saves the leftover tail in buffer.
     * Example with bufferLength 10 and count 100: 54 bytes complete the buffer, which is
     * compressed. count drops to 46, so the loop runs no blocks, and those 46 bytes are saved,
     * leaving bufferLength at 46.
     */
    @Override
    protected void hashCore(byte[] data, int offset, int count)
    {
        /* If what's in buffer and new to process is more than block
            * size then fill &process it as full block & leaving only
            * remaining left in buffer */

        if (bufferLength > 0) {
            // The test is strictly less than the free space, so the new bytes fit without filling
            // the buffer. An input that exactly fills the buffer takes the else branch and is
            // compressed immediately, which keeps bufferLength below 64. A count of zero also
            // lands here and changes nothing.
            if (count < BLOCK_SIZE - bufferLength) {
                ManagedArray.copyChecked(ManagedArray.wrap(data), offset, ManagedArray.wrap(buffer), bufferLength, count);
                bufferLength += count;
                return;
            } else {
                // Only the bytes that complete the current block are taken here. offset and count
                // are then moved past them, so the code below sees just the input that has not
                // been consumed.
                int spaceInBuffer = BLOCK_SIZE - bufferLength;
                ManagedArray.copyChecked(ManagedArray.wrap(data), offset, ManagedArray.wrap(buffer), bufferLength, spaceInBuffer);

                // The completed buffer is compressed from index 0, and byteCount grows by one
                // block, before the buffer is marked empty below.
                processBlock(buffer, 0);
                byteCount += BLOCK_SIZE;

                offset += spaceInBuffer;
                count -= spaceInBuffer;

                // Reset before the tail copy further down, which may set it again. If the
                // remaining count is an exact multiple of 64, the buffer stays empty.
                bufferLength = 0;
            }
        }

        // The bound is count rounded down to a multiple of 64. For example, count 150 runs i = 0
        // and i = 64, compressing 128 bytes and leaving 22 for the buffer.
        for (int i = 0; i < count - count % BLOCK_SIZE; i += BLOCK_SIZE) {
            // Blocks are read in place from data at offset + i, so whole blocks never pass through
            // the buffer.
            processBlock(data, offset + i);
            byteCount += BLOCK_SIZE;
        }

        /* Put the rest in Buffer */

        int rest = count % BLOCK_SIZE;

        // The tail starts at offset + count - rest, just after the last whole block. It is copied
        // to index 0 because at this point the buffer was either emptied above or was already
        // empty on entry.
        if (rest != 0) {
            ManagedArray.copyChecked(ManagedArray.wrap(data), count - rest + offset, ManagedArray.wrap(buffer), 0, rest);
            bufferLength = rest;
        }
    }

    /**
     * Finishes the message from the pending buffer bytes and returns the digest bytes. The fields
     * stay as padding left them, so another message needs initialize first.
     */
    @Override
    protected byte[] hashFinal() {      
        return finishDigest(buffer, 0, bufferLength);
    }

    /**
     * Declares a 160-bit hash size, matching the five 4-byte state words that finishDigest
     * outputs.
     */
    public Sha1Digest() {
        super();
        hashSizeValue = 160;

        // Called last so that the buffer and counters exist before any hashCore call.
        initialize();
    }

    /**
     * Compresses the 64 bytes of data starting at offset into state. The bytes become 16
     * big-endian words, which are expanded to an 80-entry schedule and run through 80 unrolled
     * rounds in four groups of twenty. The final working values are then added back into state.
     * offset + 64 must not exceed data's length, or bytesToWordsBE throws.
     */
    private void processBlock(byte[] data, int offset)
    {
        // Message schedule. Slots 0 to 15 receive the block words, and slots 16 to 79 are derived
        // from earlier slots.
        long[] w = new long[80];

        // All working values are read from state before any round, and state is written only at
        // the end, so the whole block sees the chaining values left by the previous block.
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long e = state[4];
        // Always yields 16 words, because the length passed is 64. They are copied into the first
        // 16 schedule slots.
        long[] words = bytesToWordsBE(data, offset, 64);
        ManagedArray.copyChecked(ManagedArray.wrap(words), 0, ManagedArray.wrap(w), 0, ManagedArray.wrap(words).getLength());
        // Each new slot is built from the slots 16, 14, 8 and 3 places before it, all lower
        // indexes. The loop must therefore run upward, so that those entries already exist.
        for (int i = 16; i < 80; i++) {
            // k is the XOR of those four earlier entries, each reduced to its low 32 bits first.
            long k = w[i - 16] & 0xFFFFFFFFL ^ w[i - 14] & 0xFFFFFFFFL ^ w[i - 8] & 0xFFFFFFFFL ^ w[i - 3] & 0xFFFFFFFFL;
            w[i] = k << 1 & 0xFFFFFFFFL | (k & 0xFFFFFFFFL) >> -1;
        }

        // Unrolled rounds: tN is the new working value of round N,
        // rN the value from two steps back rotated left by 30 bits.
        long t0 = (e & 0xFFFFFFFFL) + ((a << 5 & 0xFFFFFFFFL | (a & 0xFFFFFFFFL) >> 27)
                + ((d & 0xFFFFFFFFL ^ b & 0xFFFFFFFFL & (c & 0xFFFFFFFFL ^ d & 0xFFFFFFFFL)) + 1518500249L)
                + (w[0] & 0xFFFFFFFFL));
        // Rotates b left by 30 bits: the low 30 bits move up and the top two wrap to the bottom.
        // For example, b = 0x00000003 gives 0xC0000000.
        long r0 = b << 30 & 0xFFFFFFFFL | (b & 0xFFFFFFFFL) >> 2;
        // Every round sums five parts: the value in the trailing position (d here, an older rN
        // later on), the newest t rotated left by 5, a bitwise function of the three middle
        // values, the group's constant, and the schedule word w[i]. In rounds 0 to 19 that
        // function is z ^ x & (y ^ z), which takes each bit from y where x has a 1 and from z
        // where x has a 0. With x = 1, y = 1, z = 0 it gives 1.
        long t1 = (d & 0xFFFFFFFFL) + ((t0 << 5 & 0xFFFFFFFFL | (t0 & 0xFFFFFFFFL) >> 27)
                + ((c & 0xFFFFFFFFL ^ a & 0xFFFFFFFFL & (r0 & 0xFFFFFFFFL ^ c & 0xFFFFFFFFL)) + 1518500249L)
                + (w[1] & 0xFFFFFFFFL));
        // Each rotated value is computed once and then reused as an input by the next several
        // rounds, so the rounds must stay in this order.
        long r1 = a << 30 & 0xFFFFFFFFL | (a & 0xFFFFFFFFL) >> 2;
        long t2 = (c & 0xFFFFFFFFL) + ((t1 << 5 & 0xFFFFFFFFL | (t1 & 0xFFFFFFFFL) >> 27)
                + ((r0 & 0xFFFFFFFFL ^ t0 & 0xFFFFFFFFL & (r1 & 0xFFFFFFFFL ^ r0 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[2] & 0xFFFFFFFFL));
        long r2 = t0 << 30 & 0xFFFFFFFFL | (t0 & 0xFFFFFFFFL) >> 2;
        long t3 = (r0 & 0xFFFFFFFFL) + ((t2 << 5 & 0xFFFFFFFFL | (t2 & 0xFFFFFFFFL) >> 27)
                + ((r1 & 0xFFFFFFFFL ^ t1 & 0xFFFFFFFFL & (r2 & 0xFFFFFFFFL ^ r1 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[3] & 0xFFFFFFFFL));
        long r3 = t1 << 30 & 0xFFFFFFFFL | (t1 & 0xFFFFFFFFL) >> 2;
        long t4 = (r1 & 0xFFFFFFFFL) + ((t3 << 5 & 0xFFFFFFFFL | (t3 & 0xFFFFFFFFL) >> 27)
                + ((r2 & 0xFFFFFFFFL ^ t2 & 0xFFFFFFFFL & (r3 & 0xFFFFFFFFL ^ r2 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[4] & 0xFFFFFFFFL));
        long r4 = t2 << 30 & 0xFFFFFFFFL | (t2 & 0xFFFFFFFFL) >> 2;
        long t5 = (r2 & 0xFFFFFFFFL) + ((t4 << 5 & 0xFFFFFFFFL | (t4 & 0xFFFFFFFFL) >> 27)
                + ((r3 & 0xFFFFFFFFL ^ t3 & 0xFFFFFFFFL & (r4 & 0xFFFFFFFFL ^ r3 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[5] & 0xFFFFFFFFL));
        long r5 = t3 << 30 & 0xFFFFFFFFL | (t3 & 0xFFFFFFFFL) >> 2;
        long t6 = (r3 & 0xFFFFFFFFL) + ((t5 << 5 & 0xFFFFFFFFL | (t5 & 0xFFFFFFFFL) >> 27)
                + ((r4 & 0xFFFFFFFFL ^ t4 & 0xFFFFFFFFL & (r5 & 0xFFFFFFFFL ^ r4 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[6] & 0xFFFFFFFFL));
        long r6 = t4 << 30 & 0xFFFFFFFFL | (t4 & 0xFFFFFFFFL) >> 2;
        long t7 = (r4 & 0xFFFFFFFFL) + ((t6 << 5 & 0xFFFFFFFFL | (t6 & 0xFFFFFFFFL) >> 27)
                + ((r5 & 0xFFFFFFFFL ^ t5 & 0xFFFFFFFFL & (r6 & 0xFFFFFFFFL ^ r5 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[7] & 0xFFFFFFFFL));
        long r7 = t5 << 30 & 0xFFFFFFFFL | (t5 & 0xFFFFFFFFL) >> 2;
        long t8 = (r5 & 0xFFFFFFFFL) + ((t7 << 5 & 0xFFFFFFFFL | (t7 & 0xFFFFFFFFL) >> 27)
                + ((r6 & 0xFFFFFFFFL ^ t6 & 0xFFFFFFFFL & (r7 & 0xFFFFFFFFL ^ r6 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[8] & 0xFFFFFFFFL));
        long r8 = t6 << 30 & 0xFFFFFFFFL | (t6 & 0xFFFFFFFFL) >> 2;
        long t9 = (r6 & 0xFFFFFFFFL) + ((t8 << 5 & 0xFFFFFFFFL | (t8 & 0xFFFFFFFFL) >> 27)
                + ((r7 & 0xFFFFFFFFL ^ t7 & 0xFFFFFFFFL & (r8 & 0xFFFFFFFFL ^ r7 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[9] & 0xFFFFFFFFL));
        long r9 = t7 << 30 & 0xFFFFFFFFL | (t7 & 0xFFFFFFFFL) >> 2;
        long t10 = (r7 & 0xFFFFFFFFL) + ((t9 << 5 & 0xFFFFFFFFL | (t9 & 0xFFFFFFFFL) >> 27)
                + ((r8 & 0xFFFFFFFFL ^ t8 & 0xFFFFFFFFL & (r9 & 0xFFFFFFFFL ^ r8 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[10] & 0xFFFFFFFFL));
        long r10 = t8 << 30 & 0xFFFFFFFFL | (t8 & 0xFFFFFFFFL) >> 2;
        long t11 = (r8 & 0xFFFFFFFFL) + ((t10 << 5 & 0xFFFFFFFFL | (t10 & 0xFFFFFFFFL) >> 27)
                + ((r9 & 0xFFFFFFFFL ^ t9 & 0xFFFFFFFFL & (r10 & 0xFFFFFFFFL ^ r9 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[11] & 0xFFFFFFFFL));
        long r11 = t9 << 30 & 0xFFFFFFFFL | (t9 & 0xFFFFFFFFL) >> 2;
        long t12 = (r9 & 0xFFFFFFFFL) + ((t11 << 5 & 0xFFFFFFFFL | (t11 & 0xFFFFFFFFL) >> 27)
                + ((r10 & 0xFFFFFFFFL ^ t10 & 0xFFFFFFFFL & (r11 & 0xFFFFFFFFL ^ r10 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[12] & 0xFFFFFFFFL));
        long r12 = t10 << 30 & 0xFFFFFFFFL | (t10 & 0xFFFFFFFFL) >> 2;
        long t13 = (r10 & 0xFFFFFFFFL) + ((t12 << 5 & 0xFFFFFFFFL | (t12 & 0xFFFFFFFFL) >> 27)
                + ((r11 & 0xFFFFFFFFL ^ t11 & 0xFFFFFFFFL & (r12 & 0xFFFFFFFFL ^ r11 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[13] & 0xFFFFFFFFL));
        long r13 = t11 << 30 & 0xFFFFFFFFL | (t11 & 0xFFFFFFFFL) >> 2;
        long t14 = (r11 & 0xFFFFFFFFL) + ((t13 << 5 & 0xFFFFFFFFL | (t13 & 0xFFFFFFFFL) >> 27)
                + ((r12 & 0xFFFFFFFFL ^ t12 & 0xFFFFFFFFL & (r13 & 0xFFFFFFFFL ^ r12 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[14] & 0xFFFFFFFFL));
        long r14 = t12 << 30 & 0xFFFFFFFFL | (t12 & 0xFFFFFFFFL) >> 2;
        long t15 = (r12 & 0xFFFFFFFFL) + ((t14 << 5 & 0xFFFFFFFFL | (t14 & 0xFFFFFFFFL) >> 27)
                + ((r13 & 0xFFFFFFFFL ^ t13 & 0xFFFFFFFFL & (r14 & 0xFFFFFFFFL ^ r13 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[15] & 0xFFFFFFFFL));
        long r15 = t13 << 30 & 0xFFFFFFFFL | (t13 & 0xFFFFFFFFL) >> 2;
        long t16 = (r13 & 0xFFFFFFFFL) + ((t15 << 5 & 0xFFFFFFFFL | (t15 & 0xFFFFFFFFL) >> 27)
                + ((r14 & 0xFFFFFFFFL ^ t14 & 0xFFFFFFFFL & (r15 & 0xFFFFFFFFL ^ r14 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[16] & 0xFFFFFFFFL));
        long r16 = t14 << 30 & 0xFFFFFFFFL | (t14 & 0xFFFFFFFFL) >> 2;
        long t17 = (r14 & 0xFFFFFFFFL) + ((t16 << 5 & 0xFFFFFFFFL | (t16 & 0xFFFFFFFFL) >> 27)
                + ((r15 & 0xFFFFFFFFL ^ t15 & 0xFFFFFFFFL & (r16 & 0xFFFFFFFFL ^ r15 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[17] & 0xFFFFFFFFL));
        long r17 = t15 << 30 & 0xFFFFFFFFL | (t15 & 0xFFFFFFFFL) >> 2;
        long t18 = (r15 & 0xFFFFFFFFL) + ((t17 << 5 & 0xFFFFFFFFL | (t17 & 0xFFFFFFFFL) >> 27)
                + ((r16 & 0xFFFFFFFFL ^ t16 & 0xFFFFFFFFL & (r17 & 0xFFFFFFFFL ^ r16 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[18] & 0xFFFFFFFFL));
        long r18 = t16 << 30 & 0xFFFFFFFFL | (t16 & 0xFFFFFFFFL) >> 2;
        long t19 = (r16 & 0xFFFFFFFFL) + ((t18 << 5 & 0xFFFFFFFFL | (t18 & 0xFFFFFFFFL) >> 27)
                + ((r17 & 0xFFFFFFFFL ^ t17 & 0xFFFFFFFFL & (r18 & 0xFFFFFFFFL ^ r17 & 0xFFFFFFFFL)) + 1518500249L)
                + (w[19] & 0xFFFFFFFFL));
        long r19 = t17 << 30 & 0xFFFFFFFFL | (t17 & 0xFFFFFFFFL) >> 2;
        // From round 20 the bitwise part becomes the plain XOR of the three middle values, and a
        // different constant is added. This form holds through round 39.
        long t20 = (r17 & 0xFFFFFFFFL) + ((t19 << 5 & 0xFFFFFFFFL | (t19 & 0xFFFFFFFFL) >> 27)
                + ((t18 & 0xFFFFFFFFL ^ r19 & 0xFFFFFFFFL ^ r18 & 0xFFFFFFFFL) + 1859775393L) + (w[20] & 0xFFFFFFFFL));
        long r20 = t18 << 30 & 0xFFFFFFFFL | (t18 & 0xFFFFFFFFL) >> 2;
        long t21 = (r18 & 0xFFFFFFFFL) + ((t20 << 5 & 0xFFFFFFFFL | (t20 & 0xFFFFFFFFL) >> 27)
                + ((t19 & 0xFFFFFFFFL ^ r20 & 0xFFFFFFFFL ^ r19 & 0xFFFFFFFFL) + 1859775393L) + (w[21] & 0xFFFFFFFFL));
        long r21 = t19 << 30 & 0xFFFFFFFFL | (t19 & 0xFFFFFFFFL) >> 2;
        long t22 = (r19 & 0xFFFFFFFFL) + ((t21 << 5 & 0xFFFFFFFFL | (t21 & 0xFFFFFFFFL) >> 27)
                + ((t20 & 0xFFFFFFFFL ^ r21 & 0xFFFFFFFFL ^ r20 & 0xFFFFFFFFL) + 1859775393L) + (w[22] & 0xFFFFFFFFL));
        long r22 = t20 << 30 & 0xFFFFFFFFL | (t20 & 0xFFFFFFFFL) >> 2;
        long t23 = (r20 & 0xFFFFFFFFL) + ((t22 << 5 & 0xFFFFFFFFL | (t22 & 0xFFFFFFFFL) >> 27)
                + ((t21 & 0xFFFFFFFFL ^ r22 & 0xFFFFFFFFL ^ r21 & 0xFFFFFFFFL) + 1859775393L) + (w[23] & 0xFFFFFFFFL));
        long r23 = t21 << 30 & 0xFFFFFFFFL | (t21 & 0xFFFFFFFFL) >> 2;
        long t24 = (r21 & 0xFFFFFFFFL) + ((t23 << 5 & 0xFFFFFFFFL | (t23 & 0xFFFFFFFFL) >> 27)
                + ((t22 & 0xFFFFFFFFL ^ r23 & 0xFFFFFFFFL ^ r22 & 0xFFFFFFFFL) + 1859775393L) + (w[24] & 0xFFFFFFFFL));
        long r24 = t22 << 30 & 0xFFFFFFFFL | (t22 & 0xFFFFFFFFL) >> 2;
        long t25 = (r22 & 0xFFFFFFFFL) + ((t24 << 5 & 0xFFFFFFFFL | (t24 & 0xFFFFFFFFL) >> 27)
                + ((t23 & 0xFFFFFFFFL ^ r24 & 0xFFFFFFFFL ^ r23 & 0xFFFFFFFFL) + 1859775393L) + (w[25] & 0xFFFFFFFFL));
        long r25 = t23 << 30 & 0xFFFFFFFFL | (t23 & 0xFFFFFFFFL) >> 2;
        long t26 = (r23 & 0xFFFFFFFFL) + ((t25 << 5 & 0xFFFFFFFFL | (t25 & 0xFFFFFFFFL) >> 27)
                + ((t24 & 0xFFFFFFFFL ^ r25 & 0xFFFFFFFFL ^ r24 & 0xFFFFFFFFL) + 1859775393L) + (w[26] & 0xFFFFFFFFL));
        long r26 = t24 << 30 & 0xFFFFFFFFL | (t24 & 0xFFFFFFFFL) >> 2;
        long t27 = (r24 & 0xFFFFFFFFL) + ((t26 << 5 & 0xFFFFFFFFL | (t26 & 0xFFFFFFFFL) >> 27)
                + ((t25 & 0xFFFFFFFFL ^ r26 & 0xFFFFFFFFL ^ r25 & 0xFFFFFFFFL) + 1859775393L) + (w[27] & 0xFFFFFFFFL));
        long r27 = t25 << 30 & 0xFFFFFFFFL | (t25 & 0xFFFFFFFFL) >> 2;
        long t28 = (r25 & 0xFFFFFFFFL) + ((t27 << 5 & 0xFFFFFFFFL | (t27 & 0xFFFFFFFFL) >> 27)
                + ((t26 & 0xFFFFFFFFL ^ r27 & 0xFFFFFFFFL ^ r26 & 0xFFFFFFFFL) + 1859775393L) + (w[28] & 0xFFFFFFFFL));
        long r28 = t26 << 30 & 0xFFFFFFFFL | (t26 & 0xFFFFFFFFL) >> 2;
        long t29 = (r26 & 0xFFFFFFFFL) + ((t28 << 5 & 0xFFFFFFFFL | (t28 & 0xFFFFFFFFL) >> 27)
                + ((t27 & 0xFFFFFFFFL ^ r28 & 0xFFFFFFFFL ^ r27 & 0xFFFFFFFFL) + 1859775393L) + (w[29] & 0xFFFFFFFFL));
        long r29 = t27 << 30 & 0xFFFFFFFFL | (t27 & 0xFFFFFFFFL) >> 2;
        long t30 = (r27 & 0xFFFFFFFFL) + ((t29 << 5 & 0xFFFFFFFFL | (t29 & 0xFFFFFFFFL) >> 27)
                + ((t28 & 0xFFFFFFFFL ^ r29 & 0xFFFFFFFFL ^ r28 & 0xFFFFFFFFL) + 1859775393L) + (w[30] & 0xFFFFFFFFL));
        long r30 = t28 << 30 & 0xFFFFFFFFL | (t28 & 0xFFFFFFFFL) >> 2;
        long t31 = (r28 & 0xFFFFFFFFL) + ((t30 << 5 & 0xFFFFFFFFL | (t30 & 0xFFFFFFFFL) >> 27)
                + ((t29 & 0xFFFFFFFFL ^ r30 & 0xFFFFFFFFL ^ r29 & 0xFFFFFFFFL) + 1859775393L) + (w[31] & 0xFFFFFFFFL));
        long r31 = t29 << 30 & 0xFFFFFFFFL | (t29 & 0xFFFFFFFFL) >> 2;
        long t32 = (r29 & 0xFFFFFFFFL) + ((t31 << 5 & 0xFFFFFFFFL | (t31 & 0xFFFFFFFFL) >> 27)
                + ((t30 & 0xFFFFFFFFL ^ r31 & 0xFFFFFFFFL ^ r30 & 0xFFFFFFFFL) + 1859775393L) + (w[32] & 0xFFFFFFFFL));
        long r32 = t30 << 30 & 0xFFFFFFFFL | (t30 & 0xFFFFFFFFL) >> 2;
        long t33 = (r30 & 0xFFFFFFFFL) + ((t32 << 5 & 0xFFFFFFFFL | (t32 & 0xFFFFFFFFL) >> 27)
                + ((t31 & 0xFFFFFFFFL ^ r32 & 0xFFFFFFFFL ^ r31 & 0xFFFFFFFFL) + 1859775393L) + (w[33] & 0xFFFFFFFFL));
        long r33 = t31 << 30 & 0xFFFFFFFFL | (t31 & 0xFFFFFFFFL) >> 2;
        long t34 = (r31 & 0xFFFFFFFFL) + ((t33 << 5 & 0xFFFFFFFFL | (t33 & 0xFFFFFFFFL) >> 27)
                + ((t32 & 0xFFFFFFFFL ^ r33 & 0xFFFFFFFFL ^ r32 & 0xFFFFFFFFL) + 1859775393L) + (w[34] & 0xFFFFFFFFL));
        long r34 = t32 << 30 & 0xFFFFFFFFL | (t32 & 0xFFFFFFFFL) >> 2;
        long t35 = (r32 & 0xFFFFFFFFL) + ((t34 << 5 & 0xFFFFFFFFL | (t34 & 0xFFFFFFFFL) >> 27)
                + ((t33 & 0xFFFFFFFFL ^ r34 & 0xFFFFFFFFL ^ r33 & 0xFFFFFFFFL) + 1859775393L) + (w[35] & 0xFFFFFFFFL));
        long r35 = t33 << 30 & 0xFFFFFFFFL | (t33 & 0xFFFFFFFFL) >> 2;
        long t36 = (r33 & 0xFFFFFFFFL) + ((t35 << 5 & 0xFFFFFFFFL | (t35 & 0xFFFFFFFFL) >> 27)
                + ((t34 & 0xFFFFFFFFL ^ r35 & 0xFFFFFFFFL ^ r34 & 0xFFFFFFFFL) + 1859775393L) + (w[36] & 0xFFFFFFFFL));
        long r36 = t34 << 30 & 0xFFFFFFFFL | (t34 & 0xFFFFFFFFL) >> 2;
        long t37 = (r34 & 0xFFFFFFFFL) + ((t36 << 5 & 0xFFFFFFFFL | (t36 & 0xFFFFFFFFL) >> 27)
                + ((t35 & 0xFFFFFFFFL ^ r36 & 0xFFFFFFFFL ^ r35 & 0xFFFFFFFFL) + 1859775393L) + (w[37] & 0xFFFFFFFFL));
        long r37 = t35 << 30 & 0xFFFFFFFFL | (t35 & 0xFFFFFFFFL) >> 2;
        long t38 = (r35 & 0xFFFFFFFFL) + ((t37 << 5 & 0xFFFFFFFFL | (t37 & 0xFFFFFFFFL) >> 27)
                + ((t36 & 0xFFFFFFFFL ^ r37 & 0xFFFFFFFFL ^ r36 & 0xFFFFFFFFL) + 1859775393L) + (w[38] & 0xFFFFFFFFL));
        long r38 = t36 << 30 & 0xFFFFFFFFL | (t36 & 0xFFFFFFFFL) >> 2;
        long t39 = (r36 & 0xFFFFFFFFL) + ((t38 << 5 & 0xFFFFFFFFL | (t38 & 0xFFFFFFFFL) >> 27)
                + ((t37 & 0xFFFFFFFFL ^ r38 & 0xFFFFFFFFL ^ r37 & 0xFFFFFFFFL) + 1859775393L) + (w[39] & 0xFFFFFFFFL));
        long r39 = t37 << 30 & 0xFFFFFFFFL | (t37 & 0xFFFFFFFFL) >> 2;
        // Rounds 40 to 59 use (x & y) | (z & (x | y)), which sets every bit that is set in at
        // least two of the three inputs. For example, bits 1, 1, 0 give 1, and bits 1, 0, 0 give
        // 0.
        long t40 = (r37 & 0xFFFFFFFFL) + ((t39 << 5 & 0xFFFFFFFFL | (t39 & 0xFFFFFFFFL) >> 27) + ((t38 & 0xFFFFFFFFL
                & (r39 & 0xFFFFFFFFL) | r38 & 0xFFFFFFFFL & (t38 & 0xFFFFFFFFL | r39 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[40] & 0xFFFFFFFFL));
        long r40 = t38 << 30 & 0xFFFFFFFFL | (t38 & 0xFFFFFFFFL) >> 2;
        long t41 = (r38 & 0xFFFFFFFFL) + ((t40 << 5 & 0xFFFFFFFFL | (t40 & 0xFFFFFFFFL) >> 27) + ((t39 & 0xFFFFFFFFL
                & (r40 & 0xFFFFFFFFL) | r39 & 0xFFFFFFFFL & (t39 & 0xFFFFFFFFL | r40 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[41] & 0xFFFFFFFFL));
        long r41 = t39 << 30 & 0xFFFFFFFFL | (t39 & 0xFFFFFFFFL) >> 2;
        long t42 = (r39 & 0xFFFFFFFFL) + ((t41 << 5 & 0xFFFFFFFFL | (t41 & 0xFFFFFFFFL) >> 27) + ((t40 & 0xFFFFFFFFL
                & (r41 & 0xFFFFFFFFL) | r40 & 0xFFFFFFFFL & (t40 & 0xFFFFFFFFL | r41 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[42] & 0xFFFFFFFFL));
        long r42 = t40 << 30 & 0xFFFFFFFFL | (t40 & 0xFFFFFFFFL) >> 2;
        long t43 = (r40 & 0xFFFFFFFFL) + ((t42 << 5 & 0xFFFFFFFFL | (t42 & 0xFFFFFFFFL) >> 27) + ((t41 & 0xFFFFFFFFL
                & (r42 & 0xFFFFFFFFL) | r41 & 0xFFFFFFFFL & (t41 & 0xFFFFFFFFL | r42 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[43] & 0xFFFFFFFFL));
        long r43 = t41 << 30 & 0xFFFFFFFFL | (t41 & 0xFFFFFFFFL) >> 2;
        long t44 = (r41 & 0xFFFFFFFFL) + ((t43 << 5 & 0xFFFFFFFFL | (t43 & 0xFFFFFFFFL) >> 27) + ((t42 & 0xFFFFFFFFL
                & (r43 & 0xFFFFFFFFL) | r42 & 0xFFFFFFFFL & (t42 & 0xFFFFFFFFL | r43 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[44] & 0xFFFFFFFFL));
        long r44 = t42 << 30 & 0xFFFFFFFFL | (t42 & 0xFFFFFFFFL) >> 2;
        long t45 = (r42 & 0xFFFFFFFFL) + ((t44 << 5 & 0xFFFFFFFFL | (t44 & 0xFFFFFFFFL) >> 27) + ((t43 & 0xFFFFFFFFL
                & (r44 & 0xFFFFFFFFL) | r43 & 0xFFFFFFFFL & (t43 & 0xFFFFFFFFL | r44 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[45] & 0xFFFFFFFFL));
        long r45 = t43 << 30 & 0xFFFFFFFFL | (t43 & 0xFFFFFFFFL) >> 2;
        long t46 = (r43 & 0xFFFFFFFFL) + ((t45 << 5 & 0xFFFFFFFFL | (t45 & 0xFFFFFFFFL) >> 27) + ((t44 & 0xFFFFFFFFL
                & (r45 & 0xFFFFFFFFL) | r44 & 0xFFFFFFFFL & (t44 & 0xFFFFFFFFL | r45 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[46] & 0xFFFFFFFFL));
        long r46 = t44 << 30 & 0xFFFFFFFFL | (t44 & 0xFFFFFFFFL) >> 2;
        long t47 = (r44 & 0xFFFFFFFFL) + ((t46 << 5 & 0xFFFFFFFFL | (t46 & 0xFFFFFFFFL) >> 27) + ((t45 & 0xFFFFFFFFL
                & (r46 & 0xFFFFFFFFL) | r45 & 0xFFFFFFFFL & (t45 & 0xFFFFFFFFL | r46 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[47] & 0xFFFFFFFFL));
        long r47 = t45 << 30 & 0xFFFFFFFFL | (t45 & 0xFFFFFFFFL) >> 2;
        long t48 = (r45 & 0xFFFFFFFFL) + ((t47 << 5 & 0xFFFFFFFFL | (t47 & 0xFFFFFFFFL) >> 27) + ((t46 & 0xFFFFFFFFL
                & (r47 & 0xFFFFFFFFL) | r46 & 0xFFFFFFFFL & (t46 & 0xFFFFFFFFL | r47 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[48] & 0xFFFFFFFFL));
        long r48 = t46 << 30 & 0xFFFFFFFFL | (t46 & 0xFFFFFFFFL) >> 2;
        long t49 = (r46 & 0xFFFFFFFFL) + ((t48 << 5 & 0xFFFFFFFFL | (t48 & 0xFFFFFFFFL) >> 27) + ((t47 & 0xFFFFFFFFL
                & (r48 & 0xFFFFFFFFL) | r47 & 0xFFFFFFFFL & (t47 & 0xFFFFFFFFL | r48 & 0xFFFFFFFFL)) + 2400959708L)
                + (w[49] & 0xFFFFFFFFL));
        long r49 = t47 << 30 & 0xFFFFFFFFL | (t47 & 0xFFFFFFFFL) >> 2;
        long t50 = (r47 & 0xFFFFFFFFL) + ((t49 << 5 & 0xFFFFFFFFL | (t49 & 0xFFFFFFFFL) >> 27) + ((t48
                & 0xFFFFFFFFL & (r49 & 0xFFFFFFFFL) | r48 & 0xFFFFFFFFL & (t48 & 0xFFFFFFFFL | r49 & 0xFFFFFFFFL))
                + 2400959708L) + (w[50] & 0xFFFFFFFFL));
        long r50 = t48 << 30 & 0xFFFFFFFFL | (t48 & 0xFFFFFFFFL) >> 2;
        long t51 = (r48 & 0xFFFFFFFFL) + ((t50 << 5 & 0xFFFFFFFFL | (t50 & 0xFFFFFFFFL) >> 27) + ((t49
                & 0xFFFFFFFFL & (r50 & 0xFFFFFFFFL) | r49 & 0xFFFFFFFFL & (t49 & 0xFFFFFFFFL | r50 & 0xFFFFFFFFL))
                + 2400959708L) + (w[51] & 0xFFFFFFFFL));
        long r51 = t49 << 30 & 0xFFFFFFFFL | (t49 & 0xFFFFFFFFL) >> 2;
        long t52 = (r49 & 0xFFFFFFFFL) + ((t51 << 5 & 0xFFFFFFFFL | (t51 & 0xFFFFFFFFL) >> 27) + ((t50
                & 0xFFFFFFFFL & (r51 & 0xFFFFFFFFL) | r50 & 0xFFFFFFFFL & (t50 & 0xFFFFFFFFL | r51 & 0xFFFFFFFFL))
                + 2400959708L) + (w[52] & 0xFFFFFFFFL));
        long r52 = t50 << 30 & 0xFFFFFFFFL | (t50 & 0xFFFFFFFFL) >> 2;
        long t53 = (r50 & 0xFFFFFFFFL) + ((t52 << 5 & 0xFFFFFFFFL | (t52 & 0xFFFFFFFFL) >> 27) + ((t51
                & 0xFFFFFFFFL & (r52 & 0xFFFFFFFFL) | r51 & 0xFFFFFFFFL & (t51 & 0xFFFFFFFFL | r52 & 0xFFFFFFFFL))
                + 2400959708L) + (w[53] & 0xFFFFFFFFL));
        long r53 = t51 << 30 & 0xFFFFFFFFL | (t51 & 0xFFFFFFFFL) >> 2;
        long t54 = (r51 & 0xFFFFFFFFL) + ((t53 << 5 & 0xFFFFFFFFL | (t53 & 0xFFFFFFFFL) >> 27) + ((t52
                & 0xFFFFFFFFL & (r53 & 0xFFFFFFFFL) | r52 & 0xFFFFFFFFL & (t52 & 0xFFFFFFFFL | r53 & 0xFFFFFFFFL))
                + 2400959708L) + (w[54] & 0xFFFFFFFFL));
        long r54 = t52 << 30 & 0xFFFFFFFFL | (t52 & 0xFFFFFFFFL) >> 2;
        long t55 = (r52 & 0xFFFFFFFFL) + ((t54 << 5 & 0xFFFFFFFFL | (t54 & 0xFFFFFFFFL) >> 27) + ((t53
                & 0xFFFFFFFFL & (r54 & 0xFFFFFFFFL) | r53 & 0xFFFFFFFFL & (t53 & 0xFFFFFFFFL | r54 & 0xFFFFFFFFL))
                + 2400959708L) + (w[55] & 0xFFFFFFFFL));
        long r55 = t53 << 30 & 0xFFFFFFFFL | (t53 & 0xFFFFFFFFL) >> 2;
        long t56 = (r53 & 0xFFFFFFFFL) + ((t55 << 5 & 0xFFFFFFFFL | (t55 & 0xFFFFFFFFL) >> 27) + ((t54
                & 0xFFFFFFFFL & (r55 & 0xFFFFFFFFL) | r54 & 0xFFFFFFFFL & (t54 & 0xFFFFFFFFL | r55 & 0xFFFFFFFFL))
                + 2400959708L) + (w[56] & 0xFFFFFFFFL));
        long r56 = t54 << 30 & 0xFFFFFFFFL | (t54 & 0xFFFFFFFFL) >> 2;
        long t57 = (r54 & 0xFFFFFFFFL) + ((t56 << 5 & 0xFFFFFFFFL | (t56 & 0xFFFFFFFFL) >> 27) + ((t55
                & 0xFFFFFFFFL & (r56 & 0xFFFFFFFFL) | r55 & 0xFFFFFFFFL & (t55 & 0xFFFFFFFFL | r56 & 0xFFFFFFFFL))
                + 2400959708L) + (w[57] & 0xFFFFFFFFL));
        long r57 = t55 << 30 & 0xFFFFFFFFL | (t55 & 0xFFFFFFFFL) >> 2;
        long t58 = (r55 & 0xFFFFFFFFL) + ((t57 << 5 & 0xFFFFFFFFL | (t57 & 0xFFFFFFFFL) >> 27) + ((t56
                & 0xFFFFFFFFL & (r57 & 0xFFFFFFFFL) | r56 & 0xFFFFFFFFL & (t56 & 0xFFFFFFFFL | r57 & 0xFFFFFFFFL))
                + 2400959708L) + (w[58] & 0xFFFFFFFFL));
        long r58 = t56 << 30 & 0xFFFFFFFFL | (t56 & 0xFFFFFFFFL) >> 2;
        long t59 = (r56 & 0xFFFFFFFFL) + ((t58 << 5 & 0xFFFFFFFFL | (t58 & 0xFFFFFFFFL) >> 27) + ((t57
                & 0xFFFFFFFFL & (r58 & 0xFFFFFFFFL) | r57 & 0xFFFFFFFFL & (t57 & 0xFFFFFFFFL | r58 & 0xFFFFFFFFL))
                + 2400959708L) + (w[59] & 0xFFFFFFFFL));
        long r59 = t57 << 30 & 0xFFFFFFFFL | (t57 & 0xFFFFFFFFL) >> 2;
        // The last group of twenty rounds goes back to the three-way XOR used in rounds 20 to 39,
        // with a fourth constant.
        long t60 = (r57 & 0xFFFFFFFFL) + ((t59 << 5 & 0xFFFFFFFFL | (t59 & 0xFFFFFFFFL) >> 27)
                + ((t58 & 0xFFFFFFFFL ^ r59 & 0xFFFFFFFFL ^ r58 & 0xFFFFFFFFL) + 3395469782L)
                + (w[60] & 0xFFFFFFFFL));
        long r60 = t58 << 30 & 0xFFFFFFFFL | (t58 & 0xFFFFFFFFL) >> 2;
        long t61 = (r58 & 0xFFFFFFFFL) + ((t60 << 5 & 0xFFFFFFFFL | (t60 & 0xFFFFFFFFL) >> 27)
                + ((t59 & 0xFFFFFFFFL ^ r60 & 0xFFFFFFFFL ^ r59 & 0xFFFFFFFFL) + 3395469782L)
                + (w[61] & 0xFFFFFFFFL));
        long r61 = t59 << 30 & 0xFFFFFFFFL | (t59 & 0xFFFFFFFFL) >> 2;
        long t62 = (r59 & 0xFFFFFFFFL) + ((t61 << 5 & 0xFFFFFFFFL | (t61 & 0xFFFFFFFFL) >> 27)
                + ((t60 & 0xFFFFFFFFL ^ r61 & 0xFFFFFFFFL ^ r60 & 0xFFFFFFFFL) + 3395469782L)
                + (w[62] & 0xFFFFFFFFL));
        long r62 = t60 << 30 & 0xFFFFFFFFL | (t60 & 0xFFFFFFFFL) >> 2;
        long t63 = (r60 & 0xFFFFFFFFL) + ((t62 << 5 & 0xFFFFFFFFL | (t62 & 0xFFFFFFFFL) >> 27)
                + ((t61 & 0xFFFFFFFFL ^ r62 & 0xFFFFFFFFL ^ r61 & 0xFFFFFFFFL) + 3395469782L)
                + (w[63] & 0xFFFFFFFFL));
        long r63 = t61 << 30 & 0xFFFFFFFFL | (t61 & 0xFFFFFFFFL) >> 2;
        long t64 = (r61 & 0xFFFFFFFFL) + ((t63 << 5 & 0xFFFFFFFFL | (t63 & 0xFFFFFFFFL) >> 27)
                + ((t62 & 0xFFFFFFFFL ^ r63 & 0xFFFFFFFFL ^ r62 & 0xFFFFFFFFL) + 3395469782L)
                + (w[64] & 0xFFFFFFFFL));
        long r64 = t62 << 30 & 0xFFFFFFFFL | (t62 & 0xFFFFFFFFL) >> 2;
        long t65 = (r62 & 0xFFFFFFFFL) + ((t64 << 5 & 0xFFFFFFFFL | (t64 & 0xFFFFFFFFL) >> 27)
                + ((t63 & 0xFFFFFFFFL ^ r64 & 0xFFFFFFFFL ^ r63 & 0xFFFFFFFFL) + 3395469782L)
                + (w[65] & 0xFFFFFFFFL));
        long r65 = t63 << 30 & 0xFFFFFFFFL | (t63 & 0xFFFFFFFFL) >> 2;
        long t66 = (r63 & 0xFFFFFFFFL) + ((t65 << 5 & 0xFFFFFFFFL | (t65 & 0xFFFFFFFFL) >> 27)
                + ((t64 & 0xFFFFFFFFL ^ r65 & 0xFFFFFFFFL ^ r64 & 0xFFFFFFFFL) + 3395469782L)
                + (w[66] & 0xFFFFFFFFL));
        long r66 = t64 << 30 & 0xFFFFFFFFL | (t64 & 0xFFFFFFFFL) >> 2;
        long t67 = (r64 & 0xFFFFFFFFL) + ((t66 << 5 & 0xFFFFFFFFL | (t66 & 0xFFFFFFFFL) >> 27)
                + ((t65 & 0xFFFFFFFFL ^ r66 & 0xFFFFFFFFL ^ r65 & 0xFFFFFFFFL) + 3395469782L)
                + (w[67] & 0xFFFFFFFFL));
        long r67 = t65 << 30 & 0xFFFFFFFFL | (t65 & 0xFFFFFFFFL) >> 2;
        long t68 = (r65 & 0xFFFFFFFFL) + ((t67 << 5 & 0xFFFFFFFFL | (t67 & 0xFFFFFFFFL) >> 27)
                + ((t66 & 0xFFFFFFFFL ^ r67 & 0xFFFFFFFFL ^ r66 & 0xFFFFFFFFL) + 3395469782L)
                + (w[68] & 0xFFFFFFFFL));
        long r68 = t66 << 30 & 0xFFFFFFFFL | (t66 & 0xFFFFFFFFL) >> 2;
        long t69 = (r66 & 0xFFFFFFFFL) + ((t68 << 5 & 0xFFFFFFFFL | (t68 & 0xFFFFFFFFL) >> 27)
                + ((t67 & 0xFFFFFFFFL ^ r68 & 0xFFFFFFFFL ^ r67 & 0xFFFFFFFFL) + 3395469782L)
                + (w[69] & 0xFFFFFFFFL));
        long r69 = t67 << 30 & 0xFFFFFFFFL | (t67 & 0xFFFFFFFFL) >> 2;
        long t70 = (r67 & 0xFFFFFFFFL) + ((t69 << 5 & 0xFFFFFFFFL | (t69 & 0xFFFFFFFFL) >> 27)
                + ((t68 & 0xFFFFFFFFL ^ r69 & 0xFFFFFFFFL ^ r68 & 0xFFFFFFFFL) + 3395469782L)
                + (w[70] & 0xFFFFFFFFL));
        long r70 = t68 << 30 & 0xFFFFFFFFL | (t68 & 0xFFFFFFFFL) >> 2;
        long t71 = (r68 & 0xFFFFFFFFL) + ((t70 << 5 & 0xFFFFFFFFL | (t70 & 0xFFFFFFFFL) >> 27)
                + ((t69 & 0xFFFFFFFFL ^ r70 & 0xFFFFFFFFL ^ r69 & 0xFFFFFFFFL) + 3395469782L)
                + (w[71] & 0xFFFFFFFFL));
        long r71 = t69 << 30 & 0xFFFFFFFFL | (t69 & 0xFFFFFFFFL) >> 2;
        long t72 = (r69 & 0xFFFFFFFFL) + ((t71 << 5 & 0xFFFFFFFFL | (t71 & 0xFFFFFFFFL) >> 27)
                + ((t70 & 0xFFFFFFFFL ^ r71 & 0xFFFFFFFFL ^ r70 & 0xFFFFFFFFL) + 3395469782L)
                + (w[72] & 0xFFFFFFFFL));
        long r72 = t70 << 30 & 0xFFFFFFFFL | (t70 & 0xFFFFFFFFL) >> 2;
        long t73 = (r70 & 0xFFFFFFFFL) + ((t72 << 5 & 0xFFFFFFFFL | (t72 & 0xFFFFFFFFL) >> 27)
                + ((t71 & 0xFFFFFFFFL ^ r72 & 0xFFFFFFFFL ^ r71 & 0xFFFFFFFFL) + 3395469782L)
                + (w[73] & 0xFFFFFFFFL));
        long r73 = t71 << 30 & 0xFFFFFFFFL | (t71 & 0xFFFFFFFFL) >> 2;
        long t74 = (r71 & 0xFFFFFFFFL) + ((t73 << 5 & 0xFFFFFFFFL | (t73 & 0xFFFFFFFFL) >> 27)
                + ((t72 & 0xFFFFFFFFL ^ r73 & 0xFFFFFFFFL ^ r72 & 0xFFFFFFFFL) + 3395469782L)
                + (w[74] & 0xFFFFFFFFL));
        long r74 = t72 << 30 & 0xFFFFFFFFL | (t72 & 0xFFFFFFFFL) >> 2;
        long t75 = (r72 & 0xFFFFFFFFL) + ((t74 << 5 & 0xFFFFFFFFL | (t74 & 0xFFFFFFFFL) >> 27)
                + ((t73 & 0xFFFFFFFFL ^ r74 & 0xFFFFFFFFL ^ r73 & 0xFFFFFFFFL) + 3395469782L)
                + (w[75] & 0xFFFFFFFFL));
        long r75 = t73 << 30 & 0xFFFFFFFFL | (t73 & 0xFFFFFFFFL) >> 2;
        long t76 = (r73 & 0xFFFFFFFFL) + ((t75 << 5 & 0xFFFFFFFFL | (t75 & 0xFFFFFFFFL) >> 27)
                + ((t74 & 0xFFFFFFFFL ^ r75 & 0xFFFFFFFFL ^ r74 & 0xFFFFFFFFL) + 3395469782L)
                + (w[76] & 0xFFFFFFFFL));
        long r76 = t74 << 30 & 0xFFFFFFFFL | (t74 & 0xFFFFFFFFL) >> 2;
        long t77 = (r74 & 0xFFFFFFFFL) + ((t76 << 5 & 0xFFFFFFFFL | (t76 & 0xFFFFFFFFL) >> 27)
                + ((t75 & 0xFFFFFFFFL ^ r76 & 0xFFFFFFFFL ^ r75 & 0xFFFFFFFFL) + 3395469782L)
                + (w[77] & 0xFFFFFFFFL));
        long r77 = t75 << 30 & 0xFFFFFFFFL | (t75 & 0xFFFFFFFFL) >> 2;
        long t78 = (r75 & 0xFFFFFFFFL) + ((t77 << 5 & 0xFFFFFFFFL | (t77 & 0xFFFFFFFFL) >> 27)
                + ((t76 & 0xFFFFFFFFL ^ r77 & 0xFFFFFFFFL ^ r76 & 0xFFFFFFFFL) + 3395469782L)
                + (w[78] & 0xFFFFFFFFL));
        long r78 = t76 << 30 & 0xFFFFFFFFL | (t76 & 0xFFFFFFFFL) >> 2;
        long t79 = (r76 & 0xFFFFFFFFL) + ((t78 << 5 & 0xFFFFFFFFL | (t78 & 0xFFFFFFFFL) >> 27)
                + ((t77 & 0xFFFFFFFFL ^ r78 & 0xFFFFFFFFL ^ r77 & 0xFFFFFFFFL) + 3395469782L)
                + (w[79] & 0xFFFFFFFFL));
        long r79 = t77 << 30 & 0xFFFFFFFFL | (t77 & 0xFFFFFFFFL) >> 2;
        // The outputs are taken in the same a-to-e order that was read at the start: t79 and t78,
        // then the rotated values r79, r78 and r77. Each is added to its state word without a
        // mask. Any carry above bit 31 stays in the long until a later masked read discards it.
        state[0] = (state[0] & 0xFFFFFFFFL) + (t79 & 0xFFFFFFFFL);
        state[1] = (state[1] & 0xFFFFFFFFL) + (t78 & 0xFFFFFFFFL);
        state[2] = (state[2] & 0xFFFFFFFFL) + (r79 & 0xFFFFFFFFL);
        state[3] = (state[3] & 0xFFFFFFFFL) + (r78 & 0xFFFFFFFFL);
        state[4] = (state[4] & 0xFFFFFFFFL) + (r77 & 0xFFFFFFFFL);
    }

    /**
     * Pads and compresses the final bytes, then turns each state word into four big-endian bytes
     * in index order, so five words give a 20-byte result. The GenericList gathers the bytes as
     * boxed values before they are copied into a plain array.
     */
    private byte[] finishDigest(byte[] buf, int offset, int length) {
        // Must run before the state is read, since the last one or two blocks change every state
        // word.
        padMessage(buf, offset, length);
        GenericList<Byte> digest = new GenericList<>();

        for (long v : state) {
            // Each word is converted on its own through a one-element array. Only its low 32 bits
            // reach the output.
            byte[] vBytes = wordsToBytes32(new long[] {v}, 0, 1);
            for (byte b : vBytes) {
                digest.add(b);
            }
        }

        // The result length is four times the number of state words.
        byte[] res = new byte[digest.size()];
        for (int i = 0; i < res.length; i++) {
            // byteValue unboxes each gathered Byte back to a primitive.
            res[i] = digest.get_Item(i).byteValue();
        }

        return res;

    }

    /**
     * Pads the remaining bytes and processes the final block(s).
     */
    private void padMessage(byte[] buf, int offset, int length) {
        // Chooses a padding length so that the data plus the marker and zeros end 8 bytes short of
        // a block boundary. byteCount is a multiple of 64 and length is below 64, so this equals
        // 56 - length. Length 10 gives 46 and a 64-byte pad. Length 60 gives -4, which is raised
        // to 60, so the pad is 60 + 60 + 8 = 128 bytes.
        int pblen = 56 - (int)((length + byteCount) % BLOCK_SIZE);

        // pblen must be at least 1 to leave room for the marker byte. Length 56 gives 0, which
        // becomes 64 and produces a 128-byte pad. Length 55 gives exactly 1 and a 64-byte pad.
        if (pblen < 1) {
            pblen += BLOCK_SIZE;
        }
        // The new array starts zeroed, so every byte after the marker is zero unless written
        // later. Its size, length + pblen + 8, is always 64 or 128.
        byte[] pad = new byte[length + pblen + 8];

        ManagedArray.copyChecked(ManagedArray.wrap(buf), offset, ManagedArray.wrap(pad), 0, length);
        // The marker goes right after the copied data, at index length. pblen >= 1 guarantees this
        // index lies before the final 8 bytes.
        pad[length] = (byte)0x80;

        long bc = (byteCount + length) * 8;
        ManagedArray.copyChecked(ManagedArray.wrap(wordsToBytes64(new long [] {}, 0, 1)), 0, ManagedArray.wrap(pad), ManagedArray.wrap(pad).getLength() - 8, 8);

        // The first padded block is always compressed. The second is compressed only when the pad
        // spans two blocks, as decided by the pblen adjustment above.
        processBlock(pad, 0);

        if (ManagedArray.wrap(pad).getLength() == 128) {
            processBlock(pad, 64);
        }
    }

    /**
     * Reads length bytes from offset as big-endian 32-bit words, four bytes per word with the
     * first byte most significant. For example, bytes 01 02 03 04 give 0x01020304.
     */
    private static long[] bytesToWordsBE(byte[] bytes, int offset, int length) {
        // Rejects ranges that run past the end of the array before any byte is read.
        if (length + offset > ManagedArray.wrap(bytes).getLength())
            throw new ArgumentException2("OutOfBound");

        // length must be a whole number of words, or the last word would be read from a partial
        // group of bytes.
        if (length % 4 != 0)
            throw new ArgumentException2("length");

        long[] result = new long[length / 4];
        // wi counts output words while bi advances four bytes per word, starting at offset.
        for (int wi = 0, bi = offset; wi < ManagedArray.wrap(result).getLength(); wi++) {
            // Masking with 0xff first maps each signed byte to 0..255. A byte of -1 therefore
            // contributes 0xFF instead of filling the higher bits with sign-extended ones.
            result[wi] = (bytes[bi++] & 0xff & 0xFFFFFFFFL & 0xFFL) << 24 & 0xFFFFFFFFL |
                (bytes[bi++] & 0xff & 0xFFFFFFFFL & 0xFFL) << 16 & 0xFFFFFFFFL |
                (bytes[bi++] & 0xff & 0xFFFFFFFFL & 0xFFL) << 8 & 0xFFFFFFFFL |
                bytes[bi++] & 0xff & 0xFFFFFFFFL & 0xFFL;
        }

        return result;
    }

    /**
     * Writes words[index, index+length) as eight big-endian bytes each. For example, the value
     * 0x0102 yields 00 00 00 00 00 00 01 02.
     */
    private static byte[] wordsToBytes64(long[] words, int index, int length) {
        // Rejects ranges that run past the end of words before allocating the output.
        if (length + index > ManagedArray.wrap(words).getLength())
            throw new ArgumentException2("Length and offset values are out of bound");
        // Keeps length * 8 within int range, so the array size computed below cannot overflow.
        if (length > Integer.MAX_VALUE / 8)
            throw new ArgumentOutOfRangeException2("length");

        byte[] bytes = new byte[length * 8];
        for (int idx = index; idx < index + length; idx++) {
            for (int i = 0; i < 8; i++) {
                // The byte at shift i * 8, counted from the least significant end, is stored at
                // position 7 - i of its word's slot, so the high byte comes first.
                bytes[(idx - index) * 8 + (7 - i)] = (byte) (words[idx] >> i * 8);
            }
        }

        return bytes;
    }

    /**
     * Same layout as wordsToBytes64 but with four bytes per word, using only the low 32 bits. For
     * example, 0x01020304 yields 01 02 03 04, and a word that also has bit 32 set yields the same
     * bytes.
     */
    private static byte[] wordsToBytes32(long[] words, int index, int length) {
        if (length + index > ManagedArray.wrap(words).getLength())
            throw new ArgumentException2("OutOfBound");

        // Keeps length * 4 within int range.
        if (length > Integer.MAX_VALUE / 4)
            throw new ArgumentOutOfRangeException2("length");

        byte[] bytes = new byte[length * 4];
        for (int idx = index; idx < index + length; idx++) {
            for (int i = 0; i < 4; i++) {
                // i = 0 takes the lowest byte and stores it last in the word's 4-byte group.
                bytes[(idx - index)*4 + (3-i)] = (byte)((words[idx] & 0xFFFFFFFFL) >> i * 8);
            }
        }

        return bytes;
    }

    /**
     * Returns a newly constructed instance, which the constructor has already initialized and
     * which is ready for hashCore.
     */
    public static Sha1Digest create() {
        return new Sha1Digest();
    }



}
