/*
 * Declares named integer charset identifiers and registers them in the Enum registry as a simple,
 * non-flag enum, so each value stands alone rather than combining with others. The static block
 * runs the registration once, when the class is initialized, and the names given there are the
 * ones the registry pairs with each value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

final class FontCharset extends com.belvovio.metadata.internal.shaded.ported.cad.system.Enum {
    public static final int ANSI = 0;
    public static final int DEFAULT = 1;
    public static final int SYMBOL = 2;
    public static final int SHIFT_JIS = 128;
    public static final int HANGEUL = 129;
    /**
     * HANGUL is an alias with the same value, 129, as HANGEUL.
     */
    public static final int HANGUL = HANGEUL;
    public static final int GB2312 = 134;
    public static final int CHINESE_BIG5 = 136;
    public static final int GREEK = 161;
    public static final int TURKISH = 162;
    public static final int HEBREW = 177;
    public static final int ARABIC = 178;
    public static final int BALTIC = 186;
    public static final int RUSSIAN = 204;
    public static final int THAI = 222;
    public static final int EAST_EUROPE = 238;
    public static final int OEM = 255;
    public static final int JOHAB = 130;
    public static final int VIETNAMESE = 163;
    public static final int MAC = 77;
    static {
        com.belvovio.metadata.internal.shaded.ported.cad.system.Enum.register(new CharsetRegistration());
    }

    private FontCharset() {
    }

    /**
     * Each addConstant pairs a display name with the number of the matching field above. The list
     * follows field order, not numeric order, and registers 129 under two names.
     */
    private static final class CharsetRegistration extends com.belvovio.metadata.internal.shaded.ported.cad.system.Enum.SimpleEnum {
        CharsetRegistration() {
            super(FontCharset.class, Integer.class);
            addConstant("ANSI", 0L);
            addConstant("Default", 1L);
            addConstant("Symbol", 2L);
            addConstant("ShiftJIS", 128L);
            addConstant("Hangeul", 129L);
            addConstant("Hangul", 129L);
            addConstant("GB2312", 134L);
            addConstant("ChineseBig5", 136L);
            addConstant("Greek", 161L);
            addConstant("Turkish", 162L);
            addConstant("Hebrew", 177L);
            addConstant("Arabic", 178L);
            addConstant("Baltic", 186L);
            addConstant("Russian", 204L);
            addConstant("Thai", 222L);
            addConstant("EastEurope", 238L);
            addConstant("OEM", 255L);
            addConstant("Johab", 130L);
            addConstant("Vietnamese", 163L);
            addConstant("Mac", 77L);
        }
    }
}
