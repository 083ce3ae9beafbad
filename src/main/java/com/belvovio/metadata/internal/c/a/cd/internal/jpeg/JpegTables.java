/*
 * Holds two constant 64-entry byte tables and hands them out through getters. Each table is stored
 * row by row as 8x8, and both are symmetric about the main diagonal, so entry [i*8+j] equals entry
 * [j*8+i].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg;

/**
 * Shared JPEG lookup tables.
 */
public final class JpegTables {
    /**
     * Values run from 2 to 12 and grow toward the lower-right corner.
     */
    private static final byte[] BLOCK_SIZES = {
        (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
        (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
        (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 4, (byte) 5, (byte) 7, (byte) 9,
        (byte) 2, (byte) 2, (byte) 2, (byte) 4, (byte) 5, (byte) 7, (byte) 9, (byte) 12,
        (byte) 3, (byte) 3, (byte) 4, (byte) 5, (byte) 8, (byte) 10, (byte) 12, (byte) 12,
        (byte) 4, (byte) 4, (byte) 5, (byte) 7, (byte) 10, (byte) 12, (byte) 12, (byte) 12,
        (byte) 5, (byte) 5, (byte) 7, (byte) 9, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
        (byte) 6, (byte) 6, (byte) 9, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12
    };

    /**
     * Values run from 7 to 24. Most entries away from the first row and the first column are 12.
     */
    private static final byte[] CODE_WIDTHS = {
        (byte) 7, (byte) 7, (byte) 13, (byte) 24, (byte) 20, (byte) 20, (byte) 17, (byte) 17,
        (byte) 7, (byte) 12, (byte) 16, (byte) 14, (byte) 14, (byte) 12, (byte) 12, (byte) 12,
        (byte) 13, (byte) 16, (byte) 14, (byte) 14, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
        (byte) 24, (byte) 14, (byte) 14, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
        (byte) 20, (byte) 14, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
        (byte) 20, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
        (byte) 17, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12,
        (byte) 17, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12
    };

    private JpegTables() {
    }

    public static byte[] getBlockSizes() {
        // Returns the shared array itself, so a caller that writes into it changes the table for
        // every later caller.
        return BLOCK_SIZES;
    }

    public static byte[] getCodeWidths() {
        // Also returns the shared array without copying it.
        return CODE_WIDTHS;
    }
}
