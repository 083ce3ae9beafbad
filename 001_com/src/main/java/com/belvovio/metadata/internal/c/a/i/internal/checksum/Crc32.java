/*
 * Computes a table-driven CRC-32 step by step over byte ranges, keeping the register in the low 32
 * bits of a long and counting the bytes fed in.
 */
package com.belvovio.metadata.internal.c.a.i.internal.checksum;

public class Crc32 {
    private static final long[] crcTable;

    // Builds the CRC-32 lookup table for the reflected polynomial.
    static {
        long crc32Seed = 0x0000000EDB88320L;
        crcTable = new long[0x100];
        for (long i = 0; i < 0x100; i++) {
            long r = i;
            for (long j = 8; j > 0; j--) {
                if ((r & 1) == 1) {
                    r = (r >> 1) ^ crc32Seed;
                }
                else {
                    r >>= 1;
                }
                r &= 0x0FFFFFFFFL;
            }
            crcTable[(int)i] = r;
        }
    }

    /**
     * The register starts as all ones and getCrc returns its complement, so the inversion at the
     * start and end happens here rather than in update.
     */
    private long crc = 0x0FFFFFFFFL;

    private long totalBytes;

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getCrc() {
        return (int)~this.crc;
    }

    public static int updateCrc(int crc, byte value) {
        // Masking widens the signed int to an unsigned value, so the right shift in crcStep brings
        // in zeros; callers keep the running value themselves.
        return crcStep(crc & 0x0FFFFFFFFL, value);
    }

    static int crcStep(long crc, byte value) {
        return (int)(crcTable[(int)((crc ^ (value & 0xFF)) & 0xFF)] ^ (crc >> 8));
    }

    public void update(byte[] data, int offset, int len) {
        if (data == null) {
            throw new ArgumentNullException("The data buffer must not be null.");
        }

        for (int i = 0; i < len; i++) {
            crc = crcTable[(int)((crc ^ data[offset + i]) & 0xFF)] ^ (crc >> 8);
        }

        totalBytes += len;
    }
}
