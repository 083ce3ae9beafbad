package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies the character set of a font.
 */
public final class CharacterSet extends Enum {
    /**
     * The default character set for the operating system ANSI code page.
     */
    public final static int Ansi = 0;

    /**
     * The default character set for the language associated with the system.
     */
    public final static int Default = 1;

    /**
     * The character set of the Windows operating system symbol font.
     */
    public final static int Symbol = 2;

    /**
     * The Windows shift-JIS character set.
     */
    public final static int Shiftjis = 128;

    /**
     * The Hangul character set.
     */
    public final static int Hangeul = 129;

    /**
     * The Hangul character set.
     */
    public final static int Hangul = 129;

    /**
     * The GB2312 character set.
     */
    public final static int Gb2312 = 134;

    /**
     * The Big5 character set.
     */
    public final static int ChineseBig5 = 136;

    /**
     * The OEM character set.
     */
    public final static int Oem = 255;

    /**
     * The Johab character set.
     */
    public final static int Johab = 130;

    /**
     * The Hebrew character set.
     */
    public final static int Hebrew = 177;

    /**
     * The Arabic character set.
     */
    public final static int Arabic = 178;

    /**
     * The Greek character set.
     */
    public final static int Greek = 161;

    /**
     * The Turkish character set.
     */
    public final static int Turkish = 162;

    /**
     * The Vietnamese character set.
     */
    public final static int Vietnamese = 163;

    /**
     * The Thai character set.
     */
    public final static int Thai = 222;

    /**
     * The Eastern European character set.
     */
    public final static int Easteurope = 238;

    /**
     * The Cyrillic character set.
     */
    public final static int Russian = 204;

    /**
     * The Mac character set.
     */
    public final static int Mac = 77;

    /**
     * The Baltic character set.
     */
    public final static int Baltic = 186;

    static {
        // Codes are not contiguous and not ordered, so code must not treat them as array indices
        // or ranges. This list mirrors the fields one for one and must be edited with them.
        Enum.register(new Enum.SimpleEnum(CharacterSet.class, Integer.class) {
            {
                addConstant("Ansi", 0L);
                addConstant("Default", 1L);
                addConstant("Symbol", 2L);
                addConstant("Shiftjis", 128L);
                // Hangeul and Hangul share 129, so a lookup from the value to its name can return
                // either spelling.
                addConstant("Hangeul", 129L);
                addConstant("Hangul", 129L);
                addConstant("Gb2312", 134L);
                addConstant("ChineseBig5", 136L);
                // 255 is the largest code, so every value fits in one unsigned byte.
                addConstant("Oem", 255L);
                addConstant("Johab", 130L);
                addConstant("Hebrew", 177L);
                addConstant("Arabic", 178L);
                addConstant("Greek", 161L);
                addConstant("Turkish", 162L);
                addConstant("Vietnamese", 163L);
                addConstant("Thai", 222L);
                addConstant("Easteurope", 238L);
                addConstant("Russian", 204L);
                addConstant("Mac", 77L);
                addConstant("Baltic", 186L);
            }
        });
    }

    private CharacterSet() {
    }
}
