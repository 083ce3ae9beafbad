/*
 * Builds a codepage mapping byte table on the first request. It caches the table in a static
 * field, and later calls return that cached table.
 */
package com.belvovio.metadata.internal.tablestyles.internal.codepagetables;

import com.belvovio.metadata.internal.tablestyles.internal.encoding.AngleRange;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

/**
 * Provides a lazily created codepage mapping table.
 */
public class CodePageTable {
    private static AngleRange instance;

    public static AngleRange getInstance() {
        return instance != null ? instance : (instance = createTable());
    }

    private static AngleRange createTable() {
        AngleRange table = new AngleRange();

        final byte[] bytes = new byte[1408];

        // fill table with data of codepage mapping
        final int indx = 256;
        // Bytes 256 to 511 hold an identity map: each value equals its offset from this base index
        // of 256.
        table.setBaseIndex(indx);

        for (int i = 0; i <= 255; i++) {
            bytes[indx + i] = (byte) i;
        }

        int indx2 = indx + 128;
        // The offset 384 + 128 starts right after the identity block. The loop fills indices 512
        // through 895 with -1.
        for (int i = 128; i < 512; i++) {
            bytes[indx2 + i] = -1;
        }

        indx2 = indx2 + 512;
        // Indices 896 through 1279 go to clearBytes. Indices 0 to 255 and 1280 to 1407 are never
        // written and keep Java's default zero.
        SystemArray.clearBytes(bytes, indx2, 384);

        table.setBytes(bytes);
        return table;
    }
}
