/*
 * Groups numeric constants for code lengths and alphabet sizes in one holder class; the private
 * constructor prevents creating instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless2;

public final class CodeLengthTable {
    /**
     * Every field here is a compile-time constant except DEFAULT_LENGTHS, which is an array
     * visible only within this package.
     */
    public static final short CODE_LENGTH_BITS = 5;
    public static final short LITERAL_LIMIT = 47;
    public static final short DISTANCE_BASE = 11;
    public static final short MAX_CODE_LENGTH = 15;
    public static final short LITERAL_COUNT = 256;
    public static final short LENGTH_CODE_COUNT = 19;
    private static final short ORDER_LIMIT = 40;
    public static final short DISTANCE_CODE_COUNT = 24;
    public static final short ALPHABET_SIZE = 256;
    public static final int COLOR_CACHE_LIMIT = 120;
    public static final short MIN_CODE_LENGTH = 1;
    static final short[] DEFAULT_LENGTHS = {280, 256, 256, 256, 40};

    private CodeLengthTable() {
    }
}
