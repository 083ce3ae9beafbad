/*
 * Keeps a running CRC-32 and a total byte count over the chunks passed to update. It uses a
 * 256-entry table built once from the reflected polynomial 0xEDB88320.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.NullReferenceException;

class Crc32 {
    private static final long[] CRC_TABLE;
    static {
        final long POLYNOMIAL = 0xEDB88320L;
        CRC_TABLE = new long[256];
        for (long n = 0x0L; n < 0x100L; n++) {
            long c = n;
            long k = 0x8L;
            // Eight rounds, one per bit: when the low bit is set, the value shifts and XORs in the
            // polynomial; otherwise it only shifts.
            while (k > 0x0L) {
                if ((c & 0x1L) == 1L)
                    c = (c >> 0x1L) ^ POLYNOMIAL;
                else
                    c >>= 0x1L;
                k--;
            }
            CRC_TABLE[(int) n] = c;
        }
    }
    
    private long crc;
    private long totalLength;
    
    /**
     * Update CRC32 with the new chunk.
     *
     * @param data
     *            Input data chunk.
     * @param offset
     *            Start offset.
     * @param length
     *            Number of bytes.
     */
    public void update(byte[] data, int offset, int length) {
        if (data == null)
            throw new NullReferenceException("CompressorException: The data buffer must not be null.");
        
        // For each byte, the byte XOR the low 8 bits of crc selects a table entry, which is XORed
        // with crc shifted right by 8.
        for (int i = 0x0; i < length; i++)
            crc = (crc >> 8) ^ CRC_TABLE[(int) ((long) (data[offset + i] & 0xFF) ^ (crc & 0x000000FFL))];
        
        // Counts bytes across all calls; a zero length leaves both crc and the count unchanged.
        totalLength += length;
    }
}
