/*
 * Computes a running CRC-32 over byte ranges with a 256-entry table built once per class load;
 * each update call folds its bytes into crc and adds their count to totalLength.
 */
package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.ported.core.system.exceptions.ArgumentException;

class Crc32Calculator {
    /*
     * Table of CRCs of all 8-bit messages.
     */
    private static final long[] crcTable = new long[256];

    /**
     * Entry n is the CRC of the single byte n, found by eight shift steps that xor in the
     * reflected CRC-32 polynomial whenever the low bit is 1.
     */
    static
    {
        long c;
        long k;

        for (long n = 0; n < 256; n++) {
            c = n;

            for (k = 8; k > 0; k--) {
                if ((c & 1) == 1) {
                    c = 0xedb88320L ^ (c >> 1);
                }
                else {
                    c = c >> 1;
                }
            }

            crcTable[(int) n] = c;
        }
    }

    private long crc;
    private long totalLength;

    public void update(byte[] data, int offset, int count) {
        // A null buffer is rejected before any state changes; a count of zero leaves crc and
        // totalLength as they were.
        if (data == null) {
            throw new ArgumentException("CompressorException: The data buffer must not be null.");
        }

        for (int i = 0; i < count; i++) {
            // The table index is the low byte of crc xor the input byte, so one lookup replaces
            // eight bit steps.
            crc = (crc >> 8) ^ crcTable[(int) ((data[offset + i] & 0xff) ^ (crc) & 0x000000FF)];
        }

        totalLength += count;
    }
}
