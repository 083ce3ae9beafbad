/*
 * Names signed byte charset codes; values above 127 are stored negative, so SHIFTJIS_CHARSET,
 * -128, is the unsigned byte 128. Compare with these constants, or mask with 0xFF before treating
 * a value as unsigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

public class ByteConstants {
    public static final byte ANSI_CHARSET = 0;
    public static final byte DEFAULT_CHARSET = 1;
    public static final byte SYMBOL_CHARSET = 2;
    public static final byte SHIFTJIS_CHARSET = -128;
    public static final byte HANGEUL_CHARSET = -127;
    /**
     * Same value as HANGEUL_CHARSET, so a lookup from value back to name cannot tell the two
     * apart.
     */
    public static final byte HANGUL_CHARSET = -127;
    public static final byte GB2312_CHARSET = -122;
    public static final byte CHINESEBIG5_CHARSET = -120;
    public static final byte OEM_CHARSET = -1;
    public static final byte JOHAB_CHARSET = -126;
    public static final byte HEBREW_CHARSET = -79;
    public static final byte ARABIC_CHARSET = -78;
    public static final byte GREEK_CHARSET = -95;
    public static final byte TURKISH_CHARSET = -94;
    public static final byte VIETNAMESE_CHARSET = -93;
    public static final byte THAI_CHARSET = -34;
    public static final byte EASTEUROPE_CHARSET = -18;
    public static final byte RUSSIAN_CHARSET = -52;
    public static final byte MAC_CHARSET = 77;
    public static final byte BALTIC_CHARSET = -70;

    public ByteConstants() {
    }
}
