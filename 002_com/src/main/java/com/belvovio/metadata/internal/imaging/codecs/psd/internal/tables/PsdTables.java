package com.belvovio.metadata.internal.imaging.codecs.psd.internal.tables;

/**
 * Contains the static data tables used for image decoding.
 */
public final class PsdTables {

    /**
     * Gets the table of Huffman codes for white run lengths.
     * @return the table of Huffman codes for white run lengths.
     */
    public static int[] whiteRunCodes() {
        return HuffmanTables.whiteRunCodes;
    }

    /**
     * Entry n keeps the low 8 - n bits of a byte, for example entry 3 is 0x1f.
     */
    private static int[] bitMasks = new int[] {0xff, 0x7f, 0x3f, 0x1f, 0x0f, 0x07, 0x03, 0x01};

    /**
     * These entries line up by index with maxValues and bitLengths, so all three tables must keep
     * the same length and order.
     */
    private static final int[] shiftAmounts = new int[] {0, 24, 0, 16, 0, 0, 24, 24, 16, 0, 0, 0, 0};

    /**
     * Each value is the largest unsigned number in 8, 16 or 32 bits; index 0 is 0.
     */
    private static final long[] maxValues = new long[] {0, 0xff, 0xffffffffL, 0xffff, 0xffffffffL, 0xffffffffL, 0xff, 0xff, 0xffff, 0xffffffffL, 0xffffffffL, 0xffffffffL, 0xffffffffL};

    private static final int[] bitLengths = new int[] {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    /**
     * Gets the table of Huffman codes for black run lengths.
     * @return the table of Huffman codes for black run lengths.
     */
    public static int[] blackRunCodes() {
        return HuffmanTables.blackRunCodes;
    }

    /**
     * Gets the table of Huffman codes for the makeup lengths from 1792 to 2560.
     * @return the table of Huffman codes for the makeup lengths from 1792 to 2560.
     */
    public static int[] extendedMakeupCodes() {
        return HuffmanTables.extendedMakeupCodes;
    }

    /**
     * Gets the mode table.
     * @return the mode table.
     */
    public static int[] modeTableA() {
        return ModeTables.table();
    }

    /**
     * Gets the run table.
     * @return the run table.
     */
    public static int[] runTableA() {
        return RunTables.table();
    }

    /**
     * Gets the table of bit lengths.
     * @return the table of bit lengths.
     */
    public static int[] bitLengthTable() {
        // The array itself is returned, so a caller that changes it changes the table for every
        // other user.
        return PsdTables.bitLengths;
    }

    /**
     * Gets the lookup table of mode codes.
     * @return the lookup table of mode codes.
     */
    public static int[] modeCodes() {
        return HuffmanTables.modeCodes;
    }

}
