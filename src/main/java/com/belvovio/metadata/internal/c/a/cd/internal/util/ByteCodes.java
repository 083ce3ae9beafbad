/*
 * Named byte codes for font character sets, held as signed Java bytes. Codes above 127 therefore
 * appear negative; reading one as unsigned with value & 0xFF turns -128 into 128.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

/**
 * Font character set codes.
 */
public class ByteCodes {
    public static final byte ANSI_CHARSET = 0;
    public static final byte DEFAULT_CHARSET = 1;
    public static final byte SYMBOL_CHARSET = 2;
    public static final byte SHIFTJIS_CHARSET = -128;
    public static final byte HANGEUL_CHARSET = -127;
    /**
     * HANGEUL_CHARSET and HANGUL_CHARSET share -127, so they cannot both be case labels in one
     * switch, and a lookup from code to name cannot tell them apart.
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
}
