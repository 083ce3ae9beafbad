/*
 * Keeps a running CRC-32 and a count of the bytes fed to it. update can be called repeatedly over
 * consecutive chunks, and getValue reads the checksum at any point without ending the run.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.compression;

import com.belvovio.metadata.internal.imaging.core.common.internal.faults.DataBufferException;

/**
 * CRC-32 checksum computed through a lookup table built from the reflected polynomial 0xEDB88320.
 */
class Crc32 {
    /**
     * The register starts as all ones and getValue inverts it, so with no data the value is 0.
     */
    private long crc = 4294967295L;
    private long byteCount;
    private static final long[] crcTable = new long[256];

    static {
        long polynomial = 3988292384L;
        for (long entryIndex = 0L; (entryIndex & 4294967295L) < 256L; entryIndex++) {
            long entry = entryIndex;
            for (long bit = 8; (bit & 4294967295L) > 0; bit--) {
                // Low bit set: shift right and xor with the polynomial; otherwise only shift.
                // Eight rounds give the entry for one byte value.
                if (((((entry & 4294967295L) & 1) & 4294967295L) & 1) == 1) {
                    entry = (((entry & 4294967295L) >> 1) ^ polynomial) & 4294967295L;
                } else {
                    entry = ((entry & 4294967295L) >> 1) & 4294967295L;
                }
            }
            crcTable[(int) entryIndex] = entry;
        }
    }

    public final int getValue() {
        return (int) (((this.crc & 4294967295L) ^ 4294967295L) & 4294967295L);
    }

    public final long getByteCount() {
        return this.byteCount;
    }

    /**
     * Updates CRC with the supplied data buffer.
     */
    public final void update(byte[] data, int offset, int count) {
        if (data == null) {
            throw new DataBufferException("The data buffer must not be null.");
        }
        long value = this.crc;
        for (int index = 0; index < count; index++) {
            // Each byte picks the table entry indexed by the low 8 bits of register xor byte, and
            // that entry is xored into the register shifted right by 8. The masks keep the value
            // within 32 bits of the long.
            value = (((value & 4294967295L) >> 8) ^ crcTable[(int) (((value & 4294967295L) ^ ((data[offset + index] & 255) & 4294967295L)) & 255 & 4294967295L)]) & 4294967295L;
        }
        this.crc = value;
        this.byteCount += count;
    }
}
