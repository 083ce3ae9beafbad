/*
 * Computes a SHA-256 digest over input that may arrive in any number of chunks, keeping the eight
 * 32-bit chaining words in long slots. hashCore buffers partial data and runs processBlock on
 * every complete 64-byte block, counting compressed bytes in totalLength. hashFinal pads the
 * buffered tail with the message length in bits, compresses it in one or two more blocks, and
 * writes the state big-endian as 32 bytes. Sums are stored without reduction, so every read of a
 * word masks it with 0xFFFFFFFFL and only the low 32 bits count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.md5;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;

public class Sha256Digest extends HashAlgorithm {
    /**
     * Bytes per compressed block; processBlock also uses it as the size of the message schedule
     * and as the round count.
     */
    private static final int BLOCK_SIZE = 64;

    /**
     * Starting chaining words; initialize replaces this array with a new one holding the same
     * values.
     */
    private long[] hashState = { 0x6A09E667L, 0xBB67AE85L, 0x3C6EF372L, 0xA54FF53AL, 0x510E527FL, 0x9B05688CL, 0x1F83D9ABL, 0x5BE0CD19L };

    /**
     * Bytes already compressed; it only grows by BLOCK_SIZE, so it stays a multiple of 64 and
     * padAndProcess can add the buffered count to it.
     */
    private long totalLength;
    /**
     * Holds pending bytes that do not yet fill a block; it is created only by initialize, so
     * hashCore needs initialize to have run.
     */
    private byte[] buffer;
    /**
     * Count of valid bytes in buffer, kept in 0..63 because a full buffer is compressed at once.
     */
    private int bufferLength;

    @Override
    public void initialize() {
        // Initial hash values (H(0))
        hashState = new long[] { 0x6A09E667L, 0xBB67AE85L, 0x3C6EF372L, 0xA54FF53AL, 0x510E527FL, 0x9B05688CL, 0x1F83D9ABL, 0x5BE0CD19L };
        totalLength = 0;
        bufferLength = 0;
        buffer = new byte[BLOCK_SIZE];
    }

    /**
     * Consumes cbSize bytes of array from ibStart: tops up a partly filled buffer, compresses
     * whole blocks straight from array, then saves the tail. Example with 10 bytes buffered and
     * 100 supplied: 54 fill and flush the buffer, and the remaining 46 are under one block, so
     * they go to buffer and bufferLength becomes 46.
     */
    @Override
    protected void hashCore(byte[] array, int ibStart, int cbSize) {
        if (bufferLength > 0) {
            // Strictly less than the free space, so input that exactly fills the buffer takes the
            // path below and is compressed now, and bufferLength never reaches 64.
            if (cbSize < BLOCK_SIZE - bufferLength) {
                // write to buffer
                ManagedArray.copyChecked(ManagedArray.wrap(array), ibStart, ManagedArray.wrap(buffer), bufferLength, cbSize);
                bufferLength += cbSize;
                return;
            }

            // fill the buffer
            int free = BLOCK_SIZE - bufferLength;
            // After this copy the buffer is full; ibStart and cbSize then move past the consumed
            // bytes so the code below sees only the rest.
            ManagedArray.copyChecked(ManagedArray.wrap(array), ibStart, ManagedArray.wrap(buffer), bufferLength, free);
            processBlock(buffer, 0);
            totalLength += BLOCK_SIZE;
            bufferLength = 0;
            ibStart += free;
            cbSize -= free;
        }
        // The bound is cbSize rounded down to a multiple of 64; for example, 150 gives 128 and two
        // direct blocks.
        for (int j = 0; j < cbSize - cbSize % BLOCK_SIZE; j += BLOCK_SIZE) {
            processBlock(array, ibStart + j);
            totalLength += BLOCK_SIZE;
        }
        int remainder = cbSize % BLOCK_SIZE;
        // The tail always lands at buffer offset 0, since any earlier buffered data was flushed
        // above.
        if (remainder != 0) {
            // write to buffer
            ManagedArray.copyChecked(ManagedArray.wrap(array), cbSize - remainder + ibStart, ManagedArray.wrap(buffer), 0, remainder);
            bufferLength = remainder;
        }
    }

    @Override
    protected byte[] hashFinal() {
        return computeDigest(buffer, 0, bufferLength);
    }

    /**
     * hashSizeValue is given in bits, and initialize supplies the buffer and the starting state.
     */
    public Sha256Digest() {
        hashSizeValue = 256;
        initialize();
    }

    /**
     * Compresses the 64 bytes at array[ibStart] into hashState: loads sixteen big-endian words,
     * expands them to 64, runs 64 rounds on the working copies a to h, and adds the results back
     * to the chaining words.
     */
    private void processBlock(byte[] array, int ibStart) {
        long[] w = new long[BLOCK_SIZE];
        long a, b, c, d, e, f, g, h, t1, t2;
        a = hashState[0];
        b = hashState[1];
        c = hashState[2];
        d = hashState[3];
        e = hashState[4];
        f = hashState[5];
        g = hashState[6];
        h = hashState[7];
        // toWordArray throws when fewer than 64 bytes remain after ibStart, so callers must supply
        // a complete block.
        long[] words = toWordArray(array, ibStart, BLOCK_SIZE);
        System.arraycopy(words, 0, w, 0, words.length);

        // extend the first 16 words to 64
        for (int t = 16; t < BLOCK_SIZE; t++) {
            // Each term rotates right with (x & mask) >> n | (x << (32 - n)) & mask on the low 32
            // bits; >> acts as an unsigned shift here because the masked value is non-negative.
            // The sum may pass 32 bits and is masked where it is read.
            w[t] = (((w[t - 2] & 0xFFFFFFFFL) >> 17 | (w[t - 2] << 15) & 0xFFFFFFFFL) ^ ((w[t - 2] & 0xFFFFFFFFL) >> 19 | (w[t - 2] << 13) & 0xFFFFFFFFL) ^ ((w[t - 2] & 0xFFFFFFFFL) >> 10)) +
                    (w[t - 7] & 0xFFFFFFFFL) +
                    (((w[t - 15] & 0xFFFFFFFFL) >> 7 | (w[t - 15] << 25) & 0xFFFFFFFFL) ^ ((w[t - 15] & 0xFFFFFFFFL) >> 18 | (w[t - 15] << 14) & 0xFFFFFFFFL) ^ ((w[t - 15] & 0xFFFFFFFFL) >> 3)) +
                    (w[t - 16] & 0xFFFFFFFFL);
        }

        for (int t = 0; t < BLOCK_SIZE; t++) {
            // The choice term uses ^ where | would give the same result, because e & f and ~e & g
            // share no set bits; the high bits set by ~ are cleared by the & with masked g.
            t1 = (h & 0xFFFFFFFFL) + (((e & 0xFFFFFFFFL) >> 6 | (e << 26) & 0xFFFFFFFFL) ^ ((e & 0xFFFFFFFFL) >> 11 | (e << 21) & 0xFFFFFFFFL) ^ ((e & 0xFFFFFFFFL) >> 25 | (e << 7) & 0xFFFFFFFFL)) +
                    ((e & 0xFFFFFFFFL) & (f & 0xFFFFFFFFL) ^ (~(e & 0xFFFFFFFFL)) & (g & 0xFFFFFFFFL)) +
                    (roundConstants[t] & 0xFFFFFFFFL) + (w[t] & 0xFFFFFFFFL);
            t2 = (((a & 0xFFFFFFFFL) >> 2 | (a << 30) & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) >> 13 | (a << 19) & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) >> 22 | (a << 10) & 0xFFFFFFFFL)) +
                 ((a & 0xFFFFFFFFL) & (b & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL) & (c & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL) & (c & 0xFFFFFFFFL));
            h = g;
            g = f;
            f = e;
            e = (d & 0xFFFFFFFFL) + (t1 & 0xFFFFFFFFL);
            d = c;
            c = b;
            b = a;
            a = (t1 & 0xFFFFFFFFL) + (t2 & 0xFFFFFFFFL);
        }

        // Feed-forward addition; any carry above bit 31 stays in the long and is dropped by
        // masking on the next read or by toByteArrayBigEndian32.
        hashState[0] = (hashState[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL);
        hashState[1] = (hashState[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL);
        hashState[2] = (hashState[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL);
        hashState[3] = (hashState[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL);
        hashState[4] = (hashState[4] & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL);
        hashState[5] = (hashState[5] & 0xFFFFFFFFL) + (f & 0xFFFFFFFFL);
        hashState[6] = (hashState[6] & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL);
        hashState[7] = (hashState[7] & 0xFFFFFFFFL) + (h & 0xFFFFFFFFL);
    }

    /**
     * Pads and compresses the final partial block, then emits each of the eight chaining words as
     * four big-endian bytes, giving 32 bytes.
     */
    private byte[] computeDigest(byte[] buffer, int ibStart, int cbSize) {
        padAndProcess(buffer, ibStart, cbSize);
        GenericList resultList = new GenericList<>();

        for (long value : hashState) {
            byte[] bytes = toByteArrayBigEndian32(new long[] { value }, 0, 1);

            for (int j = 0; j < bytes.length; j++) {
                resultList.addItem(bytes[j]);
            }
        }
        byte[] result = new byte[resultList.size()];

        for (int j = 0; j < resultList.size(); j++) {
            result[j] = (Byte) resultList.get_Item(j);
        }

        return result;
    }

    private void padAndProcess(byte[] array, int ibStart, int cbSize) {
        int remainder;
        // Counts the zero bytes needed so the padded data ends 8 bytes short of a 64-byte
        // boundary; totalLength is a multiple of 64, so only cbSize decides the result. Example:
        // cbSize 20 gives 36, and 20 + 36 + 8 = 64; cbSize 60 gives -4, which is raised to 60, for
        // a total of 128.
        remainder = 56 - (int) ((cbSize + totalLength) % BLOCK_SIZE);

        // A result of 0 also adds a block, because the 0x80 byte needs room before the length
        // field: cbSize 56 gives 64 and a total of 128.
        if (remainder < 1) {
            remainder += BLOCK_SIZE;
        }

        // The array is always 64 or 128 bytes, because cbSize is below 64.
        byte[] paddedInput = new byte[cbSize + remainder + 8];

        // Copying the remaining data into the padded byte array
        ManagedArray.copyChecked(ManagedArray.wrap(array), ibStart, ManagedArray.wrap(paddedInput), 0, cbSize);

        paddedInput[cbSize] = (byte)0x80;  // Append a single '1' bit (10000000)

        // append bit count
        long lengthInBits = (totalLength + cbSize) * 8;
        // The message length in bits fills the last 8 bytes, most significant byte first.
        ManagedArray.copyChecked(ManagedArray.wrap(toByteArrayBigEndian64(new long[] { lengthInBits }, 0, 1)), 0, ManagedArray.wrap(paddedInput), paddedInput.length - 8, 8);

        // process final blocks
        processBlock(paddedInput, 0);

        // A second block exists only when the padding spilled past the first 64 bytes.
        if (paddedInput.length == 128) {
            processBlock(paddedInput, BLOCK_SIZE);
        }
    }

    /**
     * Packs each group of four bytes into one word, first byte most significant, so 01 02 03 04
     * gives 0x01020304. It throws when the range passes the array end or when cbSize is not a
     * multiple of 4.
     */
    private static long[] toWordArray(byte[] byteArray, int ibStart, int cbSize) {
        if (cbSize + ibStart > byteArray.length) {
            throw new ArgumentException2("OutOfBound");
        }

        if (cbSize % 4 != 0) {
            throw new ArgumentException2("length");
        }
        long[] wordArray = new long[cbSize / 4];
        int j = ibStart;

        for (int i = 0; i < wordArray.length; i++) {
            wordArray[i] = ((byteArray[j++] & 0xFFL & 255L & 0xFFFFFFFFL) << 24 & 0xFFFFFFFFL) |
                    ((byteArray[j++] & 0xFFL & 255L & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL) |
                    ((byteArray[j++] & 0xFFL & 255L & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL) |
                     (byteArray[j++] & 0xFFL & 255L & 0xFFFFFFFFL);
        }

        return wordArray;
    }

    /**
     * Writes each long as 8 bytes, most significant first; a bit count of 24 becomes seven zero
     * bytes followed by 0x18.
     */
    private static byte[] toByteArrayBigEndian64(long[] u32Array, int ibStart, int cbSize) {
        if (cbSize + ibStart > u32Array.length) {
            throw new ArgumentException2("Length and offset values are out of bound");
        }

        // Keeps cbSize * 8 from overflowing int.
        if (cbSize > Integer.MAX_VALUE / 8) {
            throw new ArgumentOutOfRangeException2("length");
        }
        byte[] byteArray = new byte[cbSize * 8];

        for (int i = ibStart; i < ibStart + cbSize; i++) {
            for (int j = 0; j < 8; j++) {
                byteArray[(i - ibStart) * 8 + (7 - j)] = (byte)(u32Array[i] >> j * 8);
            }
        }

        return byteArray;
    }

    /**
     * Writes only the low 32 bits of each value, as 4 bytes, so any carry held above bit 31 in
     * hashState is dropped: 0x16A09E667 gives 6A 09 E6 67.
     */
    private static byte[] toByteArrayBigEndian32(long[] u32Array, int ibStart, int cbSize) {
        if (cbSize + ibStart > u32Array.length) {
            throw new ArgumentException2("OutOfBound");
        }

        if (cbSize > Integer.MAX_VALUE / 4) {
            throw new ArgumentOutOfRangeException2("length");
        }
        byte[] byteArray = new byte[cbSize * 4];

        for (int i = ibStart; i < ibStart + cbSize; i++) {
            for (int j = 0; j < 4; j++) {
                byteArray[(i - ibStart) * 4 + (3 - j)] = (byte)((u32Array[i] & 0xFFFFFFFFL) >> j * 8);
            }
        }

        return byteArray;
    }

    /**
     * The 64 round constants, indexed by round number in processBlock; all instances share them
     * and no code writes to them.
     */
    private static long[] roundConstants = { 0x428A2F98L, 0x71374491L, 0xB5C0FBCFL, 0xE9B5DBA5L, 0x3956C25BL, 0x59F111F1L, 0x923F82A4L,
            0xAB1C5ED5L, 0xD807AA98L, 0x12835B01L, 0x243185BEL, 0x550C7DC3L, 0x72BE5D74L, 0x80DEB1FEL, 0x9BDC06A7L, 0xC19BF174L, 0xE49B69C1L, 0xEFBE4786L, 0x0FC19DC6L, 0x240CA1CCL, 0x2DE92C6FL,
            0x4A7484AAL, 0x5CB0A9DCL, 0x76F988DAL, 0x983E5152L, 0xA831C66DL, 0xB00327C8L, 0xBF597FC7L, 0xC6E00BF3L, 0xD5A79147L, 0x06CA6351L, 0x14292967L, 0x27B70A85L, 0x2E1B2138L, 0x4D2C6DFCL,
            0x53380D13L, 0x650A7354L, 0x766A0ABBL, 0x81C2C92EL, 0x92722C85L, 0xA2BFE8A1L, 0xA81A664BL, 0xC24B8B70L, 0xC76C51A3L, 0xD192E819L, 0xD6990624L, 0xF40E3585L, 0x106AA070L, 0x19A4C116L,
            0x1E376C08L, 0x2748774CL, 0x34B0BCB5L, 0x391C0CB3L, 0x4ED8AA4AL, 0x5B9CCA4FL, 0x682E6FF3L, 0x748F82EEL, 0x78A5636FL, 0x84C87814L, 0x8CC70208L, 0x90BEFFFAL, 0xA4506CEBL, 0xBEF9A3F7L,
            0xC67178F2L };
}
