package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffccitt;

/// <summary>
/// Class CCITT constants.
/// </summary>
public final class CcittConstants {
    /// <summary>
    /// Mode not initialized
    /// </summary>
    public static final int MODE_NONE = 0;

    /// <summary>
    /// Mode One
    /// </summary>
    public static final int MODE_ONE = 1;

    /// <summary>
    /// Mode Two
    /// </summary>
    public static final int MODE_TWO = 2;

    /**
     * Value 2 for the fill order, matching the name's least-significant-bit-first order.
     */
    public static final int FILL_ORDER_LSB = 2;

    /// <summary>
    /// The sample bits
    /// </summary>
    public static final int SAMPLE_BITS_4 = 4;
    public static final int SAMPLE_BITS_8 = 8;

    /// <summary>
    /// The resolution pixels used
    /// </summary>
    public static final int RESOLUTION_PIXELS_96 = 96;

    /// <summary>
    /// The resolution pixels used
    /// </summary>
    public static final int RESOLUTION_DPI_96 = 96;

    /// <summary>
    /// The max unsigned int
    /// </summary>
    public static final long MAX_UINT32 = 0xFFFFFFFFL;

    /// <summary>
    /// The max buffer size.
    /// </summary>
    public static final int MAX_BUFFER_SIZE = 100 * 1024 * 1024;

    /// <summary>
    /// The 42 magic number
    /// </summary>
    public static final short MAGIC_NUMBER = 42;

    /// <summary>
    /// The max code bits (12)
    /// </summary>
    public static final int MAX_CODE_BITS = 12;

    /// <summary>
    /// The error code
    /// </summary>
    static final short ERROR_CODE = -1;

    /// <summary>
    /// The end of line code
    /// </summary>
    static final short EOL_CODE = -2;

    /// <summary>
    /// Table of trailing bit masks
    /// </summary>
    private static int[] bitMasks = new int[]{
            0xFF, 0x7F, 0x3F, 0x1F, 0x0F, 0x07, 0x03, 0x01
    };

    /**
     * Indexed in parallel with unsignedMasks and sampleWidths; each array holds 13 entries, one
     * per index 0 to 12.
     */
    private static final int[] shiftTable = new int[]{
            0, 0x18, 0x00, 0x10, 0, 0, 0x18, 0x18, 0x10, 0, 0, 0, 0
    };

    /**
     * Entries are masks of 8, 16 or 32 bits, kept as long so that the 32-bit mask stays positive.
     */
    private static final long[] unsignedMasks = new long[]{
            0,
            0xFF,
            0xFFFFFFFFL,
            0xFFFF,
            0xFFFFFFFFL,
            0xFFFFFFFFL,
            0xFF,
            0xFF,
            0xFFFF,
            0xFFFFFFFFL,
            0xFFFFFFFFL,
            0xFFFFFFFFL,
            0xFFFFFFFFL
    };

    /**
     * Widths are 1, 2, 4 or 8 and agree with the mask sizes above: 0xFF goes with 1, 0xFFFF with
     * 2, and 0xFFFFFFFF with 4 or 8.
     */
    private static final int[] sampleWidths = new int[]{
            0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8
    };

    /// <summary>
    /// Gets the white codes.
    /// </summary>
    public static int[] getWhiteCodes() {
        return CcittCodeTables.WHITE_CODES;
    }

    /// <summary>
    /// Gets the black codes.
    /// </summary>
    public static int[] getBlackCodes() {
        return CcittCodeTables.BLACK_CODES;
    }

    /// <summary>
    /// Gets the extended makeup codes.
    /// </summary>
    public static int[] getExtendedMakeupCodes() {
        return CcittCodeTables.EXTENDED_MAKEUP_CODES;
    }

    /// <summary>
    /// Gets the black run look up table.
    /// </summary>
    public static int[] getBlackRunLut() {
        // The black table is held through a soft reference and may be reloaded from the resource
        // after the garbage collector clears it.
        return BlackRunLutLoader.load();
    }

    /// <summary>
    /// Gets the white run look up table.
    /// </summary>
    public static int[] getWhiteRunLut() {
        // The white table is held by a strong static reference, so it is read once and kept
        // afterwards.
        return WhiteRunLutLoader.load();
    }

    /// <summary>
    /// Gets the shift table.
    /// </summary>
    public static int[] getShiftTable() {
        // The shared arrays are returned directly; callers that write into them change the values
        // for every user.
        return shiftTable;
    }

    /// <summary>
    /// Gets the unsigned masks.
    /// </summary>
    public static long[] getUnsignedMasks() {
        return unsignedMasks;
    }

    /// <summary>
    /// Gets the sample widths.
    /// </summary>
    public static int[] getSampleWidths() {
        return sampleWidths;
    }

    /// <summary>
    /// Gets the bit masks.
    /// </summary>
    public static int[] getBitMasks() {
        return bitMasks;
    }

    /**
     * Replaces the shared mask table for all users of this class.
     */
    public static void setBitMasks(int[] value){
        bitMasks = value;
    }

    /// <summary>
    /// Gets the mode codes table.
    /// </summary>
    public static int[] getModeCodes() {
        return CcittCodeTables.MODE_CODES;
    }

    /// <summary>
    /// Prevents a default instance of the <see cref="CcittConstants"/> class from being created.
    /// </summary>
    private CcittConstants() {
    }
}
