/*
 * Holds two constant 64-entry byte tables, each laid out as an 8 by 8 grid row by row, and exposes
 * them through static getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon;

public final class ByteTables {
    // 8x8 table, row by row
    private static final byte[] lengths = {
        2, 2, 2, 2, 3, 4, 5, 6,
        2, 2, 2, 2, 3, 4, 5, 6,
        2, 2, 2, 2, 4, 5, 7, 9,
        2, 2, 2, 4, 5, 7, 9, 12,
        3, 3, 4, 5, 8, 10, 12, 12,
        4, 4, 5, 7, 10, 12, 12, 12,
        5, 5, 7, 9, 12, 12, 12, 12,
        6, 6, 9, 12, 12, 12, 12, 12
    };
    
    // 8x8 table, row by row
    private static final byte[] weights = {
        7, 7, 13, 24, 20, 20, 17, 17,
        7, 12, 16, 14, 14, 12, 12, 12,
        13, 16, 14, 14, 12, 12, 12, 12,
        24, 14, 14, 12, 12, 12, 12, 12,
        20, 14, 12, 12, 12, 12, 12, 12,
        20, 12, 12, 12, 12, 12, 12, 12,
        17, 12, 12, 12, 12, 12, 12, 12,
        17, 12, 12, 12, 12, 12, 12, 12
    };
    
    private ByteTables() {
        // Prevent instantiation
    }
    
    /**
     * Returns the shared array itself, not a copy, so callers must treat it as read-only.
     */
    public static byte[] getLengths() {
        return lengths;
    }
    
    /**
     * Like getLengths, returns the shared array itself; the entry for row r and column c is at
     * index r * 8 + c.
     */
    public static byte[] getWeights() {
        return weights;
    }
}
