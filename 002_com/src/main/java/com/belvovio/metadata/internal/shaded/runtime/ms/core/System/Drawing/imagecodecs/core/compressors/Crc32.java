/*
 * Keeps a running table-driven CRC over byte arrays together with a count of the bytes fed in. The
 * 256-entry table is built once when the class loads and is shared by all instances.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.System.ArgumentException;
import com.belvovio.metadata.internal.shaded.runtime.ms.lang.ValueConverter;

class Crc32 {

    private long crc;
    /**
     * Total number of bytes passed to update.
     */
    private long count;
    private static final long[] CRC_TABLE;

    // Builds the lookup table for the reflected polynomial.
    static {
        final long CRC_SEED = 3988292384L;
        CRC_TABLE = new long[256];

        for (long i = 0; ValueConverter.toUInt32(i, 10) < 256; i++) {
            long r = i;

            // The index is shifted right eight times, and the seed is XORed in whenever the bit
            // shifted out is 1; index 0 therefore stays 0.
            for (long j = 8; ValueConverter.toUInt32(j, 10) > 0; j--) {
                if (ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(r), 10) & 1L), 10) == 1L) {
                    r = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(r, 10) >> 1, 10) ^ ValueConverter.toUInt32(CRC_SEED, 10), 10);
                } else {
                    r = ValueConverter.toUInt32(ValueConverter.toUInt32(r, 10) >> 1, 10);
                }
            }

            CRC_TABLE[(int) i] = r;
        }
    }

    Crc32() {
    }

    public void update(byte[] b, int offset, int count) {
        if (b == null) {
            throw new ArgumentException("CompressorException: The data buffer must not be null.");
        }

        for (int i = 0; i < count; i++) {
            // The low byte of the running value, XORed with the input byte, selects a table entry
            // that is mixed into the value shifted right by one byte; offset and count are checked
            // only by array indexing.
            crc = (crc >> 8) ^ CRC_TABLE[(int) ((b[offset + i] & 0xFF) ^ (crc & 0xFF))];
        }

        this.count += count;
    }
}
