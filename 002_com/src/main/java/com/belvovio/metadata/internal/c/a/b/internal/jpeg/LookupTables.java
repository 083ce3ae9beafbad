/*
 * Builds clamping lookup tables, one for bytes and one for shorts, and returns them wrapped in a
 * BufferPool with the zero index recorded. Each table has an identity stretch starting at that
 * zero index, followed by a saturating stretch and a cleared stretch.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpeg;

import com.belvovio.metadata.internal.array.ArrayBase;

public class LookupTables {
    public static BufferPool createByteLookup() {
        BufferPool tables = new BufferPool();

        int maxValue = 255;

        // The layout is 256 leading entries, 256 identity entries from index 256 to 511, 384
        // entries of -1 from 512 to 895, 384 entries from 896 to 1279 given to clearRange, and 128
        // entries from 1280 to 1407, which adds up to 1408.
        byte[] byteLookup = new byte[1408];
        int offset = 256;

        tables.setZeroIndex(offset);

        // identity mapping for 0..255
        for (int i = 0; i <= maxValue; i++) {
            byteLookup[offset + i] = (byte) i;
        }

        // After this shift, loop index i lands at 384 + i, so i = 128 writes index 512, directly
        // after the identity stretch.
        offset += 128;

        // values above the range saturate to 255
        for (int i = 128; i < 512; i++) {
            byteLookup[offset + i] = -1;
        }

        ArrayBase.clearRange(byteLookup, offset + 512, 384);

        // The last 128 entries, 1280 to 1407, map back to 0..127.
        for (int i = 0; i < 128; i++) {
            byteLookup[offset + 896 + i] = (byte) i;
        }

        tables.setByteTable(byteLookup);
        tables.setShortTable(null);

        return tables;
    }

    public static BufferPool createShortLookup() {
        BufferPool tables = new BufferPool();

        int maxValue = 4095;

        tables.setZeroIndex(4096);

        // The layout is 4096 leading entries, identity from 4096 to 8191, 4095 from 8192 to 14335,
        // and 6144 entries from 14336 to 20479 given to clearRange. The final 2048 entries are
        // never written, so they keep Java's default of 0.
        short[] lookup = new short[22528];

        int offset = 4096;

        // identity mapping for 0..4095
        for (int i = 0; i <= maxValue; i++) {
            lookup[offset + i] = (short) i;
        }

        // After this shift, i = 2048 writes index 8192, directly after the identity stretch.
        offset += 2048;

        // values above the range saturate to 4095
        for (int i = 2048; i < 8192; i++) {
            lookup[offset + i] = (short) maxValue;
        }

        ArrayBase.clearRange(lookup, offset + 8192, 6144);

        tables.setByteTable(null);
        tables.setShortTable(lookup);

        return tables;
    }
}
