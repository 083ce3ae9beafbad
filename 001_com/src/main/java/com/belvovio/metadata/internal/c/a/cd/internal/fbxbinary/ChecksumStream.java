/*
 * Wraps a stream as a CompressionStream and keeps an Adler-32 style checksum of the bytes written
 * through it or returned by its read. Two running sums start at 1 and 0 and grow with each byte.
 * They are reduced modulo 65521 during long updates and again when read out.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.c.a.cd.internal.compression.CompressionStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class ChecksumStream extends CompressionStream {
    private long sumA, sumB;

    /**
     * Packs the reduced sums with sumB in the high 16 bits and sumA in the low 16. After reset and
     * one byte 0x01, sumA is 2 and sumB is 2, giving 0x00020002.
     */
    public final int getChecksum() {
        normalizeChecksum();
        return (int)((sumB << 16) | sumA);
    }

    /**
     * Reduces both sums to their Adler-32 residues.
     */
    private void normalizeChecksum() {
        sumA %= ADLER_MODULUS;
        sumB %= ADLER_MODULUS;
    }

    public ChecksumStream(Stream baseStream, int mode, boolean leaveOpen) {
        super(baseStream, mode, leaveOpen);
        reset();
    }

    private void updateChecksum(byte[] array, int offset, int count) {
        normalizeChecksum();

        int neg_mod = 0;
        for (int i = offset; i < offset + count; ++i) {
            sumA += array[i] & 0xFF;
            sumB += sumA;

            if (neg_mod > 4000) {
                // reduce periodically so the sums stay within 32 bits
                neg_mod = 0;
                normalizeChecksum();
            }
            ++neg_mod;
        }
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        super.write(array, offset, count);
        updateChecksum(array, offset, count);
    }

    @Override
    public int read(byte[] array, int offset, int count) {
        int result = super.read(array, offset, count);
        updateChecksum(array, offset, result);
        return result;
    }

    /**
     * Starting sumA at 1 rather than 0 makes an empty input give checksum 1.
     */
    public final void reset() {
        sumA = 1;
        sumB = 0;
    }

    private static final int ADLER_MODULUS = 65521;
}
