/*
 * Defines 46 int constants, numbered 0 through 45 with no gaps, that name text encodings, and
 * registers their names with EnumBase when the class is initialised. The numbers are indexes into
 * this list, not the platform's code page numbers. CodePageUtils turns each one into a charset
 * name and a numeric code page; for example, Thai (1) becomes windows-874 and 874. Callers pass
 * and compare plain ints. The static block gives EnumBase.register one CodePageRegistrar, which
 * pairs each constant's name with its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Enumerates the code pages.
 */
public final class CodePage extends EnumBase {
    /**
     * Default code page (US-ASCII).
     */
    public static final int Default = 0;
    /**
     * Windows Thai.
     */
    public static final int Thai = 1;
    /**
     * ANSI/OEM Japanese Shift JIS standard.
     */
    public static final int Japanese = 2;
    /**
     * GB2312 simplified Chinese.
     */
    public static final int SimpChinese = 3;
    /**
     * Korean.
     */
    public static final int Korean = 4;
    /**
     * Traditional Chinese Big5.
     */
    public static final int TradChinese = 5;
    /**
     * Windows Eastern European.
     */
    public static final int CentralEurope = 6;
    /**
     * Windows Cyrillic.
     */
    public static final int Cyrillic = 7;
    /**
     * ANSI Latin I.
     */
    public static final int English = 8;
    /**
     * Windows Greek.
     */
    public static final int Greek = 9;
    /**
     * Windows Turkish.
     */
    public static final int Turkish = 10;
    /**
     * Windows Hebrew.
     */
    public static final int Hebrew = 11;
    /**
     * Windows Arabic.
     */
    public static final int Arabic = 12;
    /**
     * Windows Baltic.
     */
    public static final int Baltic = 13;
    /**
     * Windows Vietnamese.
     */
    public static final int Vietnam = 14;
    /**
     * Western European ISO.
     */
    public static final int WesternEuropeanIso = 15;
    /**
     * Central European ISO.
     */
    public static final int CentralEuropeanIso = 16;
    /**
     * Latin 3 ISO.
     */
    public static final int Latin3Iso = 17;
    /**
     * Baltic ISO.
     */
    public static final int BalticIso = 18;
    /**
     * Cyrillic ISO.
     */
    public static final int CyrillicIso = 19;
    /**
     * Arabic ISO.
     */
    public static final int ArabicIso = 20;
    /**
     * Greek ISO.
     */
    public static final int GreekIso = 21;
    /**
     * Hebrew ISO.
     */
    public static final int HebrewIso = 22;
    /**
     * Latin 5 ISO.
     */
    public static final int Latin5Iso = 23;
    /**
     * US-ASCII.
     */
    public static final int UsAscii = 24;
    /**
     * OEM United States.
     */
    public static final int OemUs = 25;
    /**
     * Western European DOS.
     */
    public static final int WesternEuropeanDos = 26;
    /**
     * Central European DOS.
     */
    public static final int CentralEuropeanDos = 27;
    /**
     * Cyrillic DOS.
     */
    public static final int CyrillicDos = 28;
    /**
     * Turkish DOS.
     */
    public static final int TurkishDos = 29;
    /**
     * Portuguese DOS.
     */
    public static final int PortugeseDos = 30;
    /**
     * Icelandic DOS.
     */
    public static final int IcelandicDos = 31;
    /**
     * French Canadian DOS.
     */
    public static final int FrenchCanadaDos = 32;
    /**
     * Arabic DOS.
     */
    public static final int ArabicDos = 33;
    /**
     * Nordic DOS.
     */
    public static final int NordicDos = 34;
    /**
     * Greek Modern DOS.
     */
    public static final int GreekModernDos = 35;
    /**
     * Japanese DOS.
     */
    public static final int JapaneseDos = 36;
    /**
     * Macintosh Roman.
     */
    public static final int MacintoshRoman = 37;
    /**
     * Traditional Chinese Big5.
     */
    public static final int TradChineseBig5 = 38;
    /**
     * Korean KSC 5601.
     */
    public static final int KoreanKsc5601 = 39;
    /**
     * Alternate Korean Johab.
     */
    public static final int KoreanJohab = 40;
    /**
     * OEM Cyrillic.
     */
    public static final int CyrillicDos866 = 41;
    /**
     * Other GB2312 simplified Chinese.
     */
    public static final int SimpChineseOtherGb2312 = 42;
    /**
     * Alternate Johab.
     */
    public static final int KoreanJohabWin = 43;
    /**
     * Unicode UTF-16.
     */
    public static final int Utf16 = 44;
    /**
     * Unicode UTF-8.
     */
    public static final int Utf8 = 45;

    /**
     * Private, so no instance exists; every member is a static constant.
     */
    private CodePage() {
    }

    /**
     * Builds the name-to-value table for CodePage with Integer as the value type, using one
     * addConstant call per public field. A constant added to the class but not listed here is not
     * added by this builder.
     */
    private static final class CodePageRegistrar extends EnumBase.EnumTypeBuilder {
        public CodePageRegistrar() {
            super(CodePage.class, Integer.class);
            // Default is 0, the value a zero-initialised int holds. CodePageUtils maps it to the
            // same us-ascii charset and number 20127 as UsAscii (24).
            addConstant("Default", (long) Default);
            addConstant("Thai", (long) Thai);
            // Japanese (2) and JapaneseDos (36) both resolve to shift_jis, code page 932.
            addConstant("Japanese", (long) Japanese);
            addConstant("SimpChinese", (long) SimpChinese);
            // Korean (4) and KoreanKsc5601 (39) share ks_c_5601-1987 and 949 in CodePageUtils.
            addConstant("Korean", (long) Korean);
            // TradChinese (5) and TradChineseBig5 (38) both resolve to big5 and 950.
            addConstant("TradChinese", (long) TradChinese);
            addConstant("CentralEurope", (long) CentralEurope);
            addConstant("Cyrillic", (long) Cyrillic);
            addConstant("English", (long) English);
            addConstant("Greek", (long) Greek);
            addConstant("Turkish", (long) Turkish);
            addConstant("Hebrew", (long) Hebrew);
            addConstant("Arabic", (long) Arabic);
            addConstant("Baltic", (long) Baltic);
            addConstant("Vietnam", (long) Vietnam);
            // The ISO group runs from 15 to 23 and maps to the iso-8859 charsets with 2859x
            // numbers; for example, CyrillicIso (19) gives iso-8859-5 and 28595.
            addConstant("WesternEuropeanIso", (long) WesternEuropeanIso);
            addConstant("CentralEuropeanIso", (long) CentralEuropeanIso);
            addConstant("Latin3Iso", (long) Latin3Iso);
            addConstant("BalticIso", (long) BalticIso);
            addConstant("CyrillicIso", (long) CyrillicIso);
            addConstant("ArabicIso", (long) ArabicIso);
            addConstant("GreekIso", (long) GreekIso);
            addConstant("HebrewIso", (long) HebrewIso);
            addConstant("Latin5Iso", (long) Latin5Iso);
            addConstant("UsAscii", (long) UsAscii);
            // The DOS group runs from OemUs (25) to JapaneseDos (36), and all but JapaneseDos map
            // to IBM charsets; for example, TurkishDos (29) gives ibm857 and 857.
            addConstant("OemUs", (long) OemUs);
            addConstant("WesternEuropeanDos", (long) WesternEuropeanDos);
            addConstant("CentralEuropeanDos", (long) CentralEuropeanDos);
            addConstant("CyrillicDos", (long) CyrillicDos);
            addConstant("TurkishDos", (long) TurkishDos);
            addConstant("PortugeseDos", (long) PortugeseDos);
            addConstant("IcelandicDos", (long) IcelandicDos);
            addConstant("FrenchCanadaDos", (long) FrenchCanadaDos);
            addConstant("ArabicDos", (long) ArabicDos);
            addConstant("NordicDos", (long) NordicDos);
            addConstant("GreekModernDos", (long) GreekModernDos);
            addConstant("JapaneseDos", (long) JapaneseDos);
            addConstant("MacintoshRoman", (long) MacintoshRoman);
            addConstant("TradChineseBig5", (long) TradChineseBig5);
            addConstant("KoreanKsc5601", (long) KoreanKsc5601);
            // KoreanJohab (40) and KoreanJohabWin (43) both give Johab and 1361.
            addConstant("KoreanJohab", (long) KoreanJohab);
            addConstant("CyrillicDos866", (long) CyrillicDos866);
            // SimpChineseOtherGb2312 (42) differs from SimpChinese (3): it gives x-cp20936 and
            // 20936 instead of gb2312 and 936.
            addConstant("SimpChineseOtherGb2312", (long) SimpChineseOtherGb2312);
            addConstant("KoreanJohabWin", (long) KoreanJohabWin);
            // Utf16 (44) maps to utf-16 and code page 1200, and Utf8 (45), the highest value, maps
            // to utf-8 and 65001.
            addConstant("Utf16", (long) Utf16);
            addConstant("Utf8", (long) Utf8);
        }
    }

    static {
        // Runs once, when the JVM initialises the class. Reading a public constant alone does not
        // trigger it, because static final int fields are compile-time constants inlined where
        // they are used.
        register(new CodePageRegistrar());
    }
}
