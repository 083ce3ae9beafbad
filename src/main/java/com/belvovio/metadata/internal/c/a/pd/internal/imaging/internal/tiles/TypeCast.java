package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

/**
 * Decoder mode and flag constants shared across the JPEG2000 codec classes.
 */
public final class TypeCast {
    /**
     * The I/O buffer size is 8192 bytes.
     */
    public static final int BUFFER_SIZE = 8192;
    public static final int TIMEOUT_MS = 1000;
    public static final int MAX_SIGNIFICANT_BITS = 19;
    /**
     * This value and TRANSFORM_IRREVERSIBLE are the two values a byte transform type is compared
     * against.
     */
    public static final byte TRANSFORM_REVERSIBLE = 0;
    public static final byte TRANSFORM_IRREVERSIBLE = 1;
    /**
     * Matches the 33-entry resolution tables that createDefault makes.
     */
    public static final int SEGMENT_LIMIT = 33;
    public static final int CODE_BLOCK_LIMIT = 97;
    /** Style flag bit 2. */
    public static final int STYLE_FLAG_2 = 2;
    /** Style flag bit 4. */
    public static final int STYLE_FLAG_4 = 4;
    /** Bit value 0x01 (flag 0). */
    public static final int FLAG_1 = 1;
    /** Bit value 0x01 alternative. */
    public static final int FLAG_1_ALT = 1;
    /** Bit value 0x02 (flag 1). */
    public static final int FLAG_2 = 2;
    /** Bit value 0x04 (flag 2). */
    public static final int FLAG_4 = 4;
    /** Bit value 0x08 (flag 3). */
    public static final int FLAG_8 = 8;
    /** Bit value 0x10 (flag 4). */
    public static final int FLAG_16 = 16;
    /** Bit value 0x20 (flag 5). */
    public static final int FLAG_32 = 32;
    public static final short SHORT_ZERO = 0;
    /**
     * 256 still fits in a short, whose range is -32768 to 32767.
     */
    public static final short SHORT_256 = 256;
    /** Decoder mode 0. */
    public static final int MODE_0 = 0;
    /** Decoder mode 1. */
    public static final int MODE_1 = 1;
    /** Decoder mode 2. */
    public static final int MODE_2 = 2;

    /**
     * Each marker is a two-byte code whose first byte is 0xFF, compared as an unsigned 16-bit
     * value.
     */
    public static final int MARKER_SOC = 0xFF4F;
    public static final int MARKER_SOT = 0xFF90;
    public static final int MARKER_SOD = 0xFF93;
    public static final int MARKER_EOC = 0xFFD9;
    public static final int MARKER_SIZ = 0xFF51;
    public static final int MARKER_COD = 0xFF52;
    public static final int MARKER_COC = 0xFF53;
    public static final int MARKER_RGN = 0xFF5E;
    public static final int MARKER_QCD = 0xFF5C;
    public static final int MARKER_QCC = 0xFF5D;
    public static final int MARKER_POC = 0xFF5F;
    public static final int MARKER_TLM = 0xFF55;
    public static final int MARKER_PLM = 0xFF57;
    public static final int MARKER_PLT = 0xFF58;
    public static final int MARKER_PPM = 0xFF60;
    public static final int MARKER_PPT = 0xFF61;
    public static final int MARKER_SOP = 0xFF91;
    public static final int MARKER_EPH = 0xFF92;
    public static final int MARKER_CRG = 0xFF63;
    public static final int MARKER_COM = 0xFF64;

    /**
     * These markers are named only by their code values.
     */
    public static final int MARKER_FF78 = 0xFF78;
    public static final int MARKER_FF75 = 0xFF75;
    public static final int MARKER_FF74 = 0xFF74;
    public static final int MARKER_FF77 = 0xFF77;

    /** First table of gain factors. */
    static final double[] IRREVERSIBLE_GAINS_A = {1.732, 0.8292, 0.8292};
    /** Second table of gain factors. */
    static final double[] IRREVERSIBLE_GAINS_B = {1.732, 1.805, 1.573};

    /**
     * Private so that this holder of constants is never instantiated.
     */
    private TypeCast() { }
}
