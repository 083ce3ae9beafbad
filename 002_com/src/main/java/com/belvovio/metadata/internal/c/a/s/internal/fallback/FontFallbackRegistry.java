/*
 * Builds, once per process, a table of fallback fonts for a set of Unicode scripts and code-point
 * blocks. The constructor first fills a table of preferred family-name lists, one row per script
 * plus a final row for the null script, and then turns each row into 10-point fonts through the
 * font cache. A font whose returned name differs from the requested name counts as usable only if
 * it can draw every sample code point that getScriptRanges lists for the script. When no font in a
 * row is usable, all installed families are scanned for ones that can draw those samples. Callers
 * reach the single shared instance through getInstance and read both tables, whose rows follow the
 * same script order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

import com.belvovio.metadata.internal.c.a.s.internal.fonts.DefaultFontSource;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontSource;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.FontCache;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose two tables are assigned only while the constructor runs, so their contents are
 * fixed for the life of the instance unless a caller changes the returned arrays.
 */
public class FontFallbackRegistry {
    /**
     * Shared by every font lookup and by the installed-family scan; it is created at class load,
     * before any instance exists.
     */
    private static FontSource fontSource = new DefaultFontSource();
    /**
     * Stays null until the first getInstance call creates the registry.
     */
    private static FontFallbackRegistry instance = null;

    /**
     * Per-script scale factors read by getScale; the constructor creates the map empty, and a
     * script with no entry gets 1.0f.
     */
    private Map<UnicodeScript, Float> scales = null;
    /**
     * Row order matters: loadFallbackFonts reads row script.ordinal() for a script and the last
     * row for a null script, so this order must match the ordinals of UnicodeScript.
     */
    private String[][] familyNames = null;
    /**
     * Built row by row from familyNames, in the same order, so row i of both tables describes the
     * same script.
     */
    private Font[][] fallbackFonts = null;

    /**
     * Runs once per process, from getInstance, and also performs the installed-family scans, so
     * the first getInstance call carries that cost.
     */
    private FontFallbackRegistry() {
        scales = new HashMap<UnicodeScript, Float>();
        // Must run before buildFallbackFonts, because loadFallbackFonts indexes familyNames; with
        // the steps swapped, that read would hit a null array and throw.
        familyNames = buildFamilyNames();
        fallbackFonts = buildFallbackFonts();
    }

    /**
     * Creates the registry on the first call and returns the same object on every later call.
     */
    public static FontFallbackRegistry getInstance() {
        if (instance == null) {
            instance = new FontFallbackRegistry();
        }

        return instance;
    }

    /**
     * Also assigns the field itself before returning it, so the constructor's assignment stores
     * the same array a second time.
     */
    private String[][] buildFamilyNames() {
        // Adding a script means putting its names row at the position of its ordinal and a
        // matching loadFallbackFonts entry at the same position in buildFallbackFonts; the
        // unassigned row has to stay last because the null script reads the final row.
        familyNames = new String[][] {
                getCjkNames(),
                getArabicNames(),
                getThaiNames(),
                getHindiNames(),
                getTamilNames(),
                getTeluguNames(),
                getTibetNames(),
                getMongolNames(),
                getEthiopicNames(),
                getSyriacNames(),
                getThaanaNames(),
                getArmenianNames(),
                getGeorgianNames(),
                getSuperscriptNames(),
                getSubscriptNames(),
                getLaoNames(),
                getKhmerNames(),
                getThaiExtraNames(),
                getHiraganaNames(),
                getKatakanaNames(),
                getYiNames(),
                getCherokeeNames(),
                getCanadianNames(),
                getHangulJamoNames(),
                getFullwidthNames(),
                getBengaliNames(),
                getGujaratiNames(),
                getKannadaNames(),
                getMalayalamNames(),
                getOriyaNames(),
                getSinhalaNames(),
                getHangulSyllablesNames(),
                getHighAndLowSurrogatesNames(),
                getMathematicalOperatorsNames(),
                getLatinNames(),
                getUnassignedNames()
        };

        return familyNames;
    }

    /**
     * Each entry loads one row using the familyNames row at the same position; the final null
     * entry picks the last names row and gets no ranges, so it never triggers the family scan.
     */
    private Font[][] buildFallbackFonts() {
        return new Font[][] {
                loadFallbackFonts(UnicodeScript.CJK),
                loadFallbackFonts(UnicodeScript.ARABIC),
                loadFallbackFonts(UnicodeScript.THAI),
                loadFallbackFonts(UnicodeScript.HINDI),
                loadFallbackFonts(UnicodeScript.TAMIL),
                loadFallbackFonts(UnicodeScript.TELUGU),
                loadFallbackFonts(UnicodeScript.TIBET),
                loadFallbackFonts(UnicodeScript.MONGOL),
                loadFallbackFonts(UnicodeScript.ETHIOPIC),
                loadFallbackFonts(UnicodeScript.SYRIAC),
                loadFallbackFonts(UnicodeScript.THAANA),
                loadFallbackFonts(UnicodeScript.ARMENIAN),
                loadFallbackFonts(UnicodeScript.GEORGIAN),
                loadFallbackFonts(UnicodeScript.SUPERSCRIPT),
                loadFallbackFonts(UnicodeScript.SUBSCRIPT),
                loadFallbackFonts(UnicodeScript.LAO),
                loadFallbackFonts(UnicodeScript.KHMER),
                loadFallbackFonts(UnicodeScript.THAI_EXTRA),
                loadFallbackFonts(UnicodeScript.HIRAGANA),
                loadFallbackFonts(UnicodeScript.KATAKANA),
                loadFallbackFonts(UnicodeScript.YI_SYLLABLES),
                loadFallbackFonts(UnicodeScript.CHEROKEE),
                loadFallbackFonts(UnicodeScript.CANADIAN_ABORIGINAL),
                loadFallbackFonts(UnicodeScript.HANGUL_JAMO),
                loadFallbackFonts(UnicodeScript.FULLWIDTH),
                loadFallbackFonts(UnicodeScript.BENGALI),
                loadFallbackFonts(UnicodeScript.GUJARATI),
                loadFallbackFonts(UnicodeScript.KANNADA),
                loadFallbackFonts(UnicodeScript.MALAYALAM),
                loadFallbackFonts(UnicodeScript.ORIYA),
                loadFallbackFonts(UnicodeScript.SINHALA),
                loadFallbackFonts(UnicodeScript.HANGUL_SYLLABLES),
                loadFallbackFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES),
                loadFallbackFonts(UnicodeScript.MATHEMATICAL_OPERATORS),
                loadFallbackFonts(UnicodeScript.LATIN),
                loadFallbackFonts(null)
        };
    }

    /**
     * Returns the internal array itself, not a copy, so changes a caller makes are seen by every
     * later user of the shared instance.
     */
    public String[][] getFamilyNames() {
        return familyNames;
    }

    /**
     * Same as getFamilyNames: the live table is returned, and a caller that replaces an entry
     * changes it for everyone.
     */
    public Font[][] getFallbackFonts() {
        return fallbackFonts;
    }

    /**
     * Each name getter returns a shallow copy of a FontLists array, so a caller can reorder or
     * replace entries without altering the shared list.
     */
    public static String[] getDefaultNames() {
        return (String[]) FontLists.symbolFonts.clone();
    }

    public static String[] getCjkNames() {
        return (String[]) FontLists.cjkSimplifiedFonts.clone();
    }

    public static String[] getArabicNames() {
        return (String[]) FontLists.arabicFonts.clone();
    }

    public static String[] getThaiNames() {
        return (String[]) FontLists.thaiFonts.clone();
    }

    public static String[] getHindiNames() {
        return (String[]) FontLists.devanagariFonts.clone();
    }

    public static String[] getTamilNames() {
        return (String[]) FontLists.tamilFonts.clone();
    }

    public static String[] getTeluguNames() {
        return (String[]) FontLists.teluguFonts.clone();
    }

    public static String[] getTibetNames() {
        return (String[]) FontLists.tibetanFonts.clone();
    }

    public static String[] getMongolNames() {
        return (String[]) FontLists.mongolianFonts.clone();
    }

    public static String[] getEthiopicNames() {
        return (String[]) FontLists.ethiopicFonts.clone();
    }

    public static String[] getSyriacNames() {
        return (String[]) FontLists.syriacFonts.clone();
    }

    public static String[] getThaanaNames() {
        return (String[]) FontLists.thaanaFonts.clone();
    }

    public static String[] getArmenianNames() {
        return (String[]) FontLists.armenianFonts.clone();
    }

    public static String[] getGeorgianNames() {
        return (String[]) FontLists.georgianFonts.clone();
    }

    /**
     * Several rows take a FontLists array under a different name, such as latinUiFonts for
     * superscript and generalFonts for subscript; the getter alone decides which names a row
     * tries.
     */
    public static String[] getSuperscriptNames() {
        return (String[]) FontLists.latinUiFonts.clone();
    }

    public static String[] getSubscriptNames() {
        return (String[]) FontLists.generalFonts.clone();
    }

    public static String[] getLaoNames() {
        return (String[]) FontLists.laoFonts.clone();
    }

    public static String[] getKhmerNames() {
        return (String[]) FontLists.khmerFonts.clone();
    }

    public static String[] getThaiExtraNames() {
        return (String[]) FontLists.logicalFonts.clone();
    }

    public static String[] getHiraganaNames() {
        return (String[]) FontLists.cjkFonts.clone();
    }

    public static String[] getKatakanaNames() {
        return (String[]) FontLists.cjkUiFonts.clone();
    }

    public static String[] getYiNames() {
        return (String[]) FontLists.yiFonts.clone();
    }

    public static String[] getCherokeeNames() {
        return (String[]) FontLists.cherokeeFonts.clone();
    }

    public static String[] getCanadianNames() {
        return (String[]) FontLists.canadianFonts.clone();
    }

    public static String[] getHangulJamoNames() {
        return (String[]) FontLists.koreanFonts.clone();
    }

    public static String[] getFullwidthNames() {
        return (String[]) FontLists.japaneseFonts.clone();
    }

    public static String[] getBengaliNames() {
        return (String[]) FontLists.bengaliFonts.clone();
    }

    public static String[] getGujaratiNames() {
        return (String[]) FontLists.gujaratiFonts.clone();
    }

    public static String[] getKannadaNames() {
        return (String[]) FontLists.kannadaFonts.clone();
    }

    public static String[] getMalayalamNames() {
        return (String[]) FontLists.malayalamFonts.clone();
    }

    public static String[] getOriyaNames() {
        return (String[]) FontLists.oriyaFonts.clone();
    }

    public static String[] getSinhalaNames() {
        return (String[]) FontLists.sinhalaFonts.clone();
    }

    public static String[] getHighAndLowSurrogatesNames() {
        return (String[]) FontLists.cjkExtFallbackFonts.clone();
    }

    public static String[] getHangulSyllablesNames() {
        return (String[]) FontLists.koreanFallbackFonts.clone();
    }

    public static String[] getMathematicalOperatorsNames() {
        return (String[]) FontLists.japaneseGothicFonts.clone();
    }

    public static String[] getLatinNames() {
        return (String[]) FontLists.defaultFamilyFonts.clone();
    }

    /**
     * Supplies the last row of familyNames, which loadFallbackFonts uses when it is given a null
     * script.
     */
    public static String[] getUnassignedNames() {
        return (String[]) FontLists.unicodeFonts.clone();
    }

    // Each row is { first code point, last code point, sample code point used for the display check }.
    public static int[][] getScriptRanges(UnicodeScript script) {
        // Each block below is one { first, last, sample } triple; the (char) casts on some values
        // leave them unchanged, since all of those values fit in 16 bits.
        final int CJK1_FIRST = 0x4e00;
        final int CJK1_LAST = (char) 0x9fcf;
        final int CJK1_SAMPLE = 0x4e00;
        final int CJK2_FIRST = (char) 0xF900;
        final int CJK2_LAST = (char) 0xFAFF;
        final int CJK2_SAMPLE = (char) 0xF900;
        final int CJK_EXT_FIRST = 0x20000;
        final int CJK_EXT_LAST = 0x2A6DF;
        final int CJK_EXT_SAMPLE = 0x20000;

        final int ARABIC1_FIRST = 0x600;
        final int ARABIC1_LAST = 0x6FF;
        final int ARABIC1_SAMPLE = 0x600;
        final int ARABIC2_FIRST = 0xFB50;
        final int ARABIC2_LAST = 0xFDFF;
        final int ARABIC2_SAMPLE = 0xFB50;
        final int ARABIC3_FIRST = 0xFE70;
        final int ARABIC3_LAST = 0xFEFF;
        final int ARABIC3_SAMPLE = 0xFE70;

        // THAI takes 0xE00 to 0xE30 and 0xE4F to 0xE7F, while THAI_EXTRA takes the gap 0xE31 to
        // 0xE4E between them; all three rows use 0xE01 as sample, so a font that draws 0xE01
        // passes the check for either script.
        final int THAI1_FIRST = 0xE00;
        final int THAI1_LAST = 0xE30;
        final int THAI1_SAMPLE = 0xE01;
        final int THAI2_FIRST = 0xE4F;
        final int THAI2_LAST = 0xE7F;
        final int THAI2_SAMPLE = 0xE01;
        final int THAI_EXTRA_FIRST = 0xE31;
        final int THAI_EXTRA_LAST = 0xE4E;
        final int THAI_EXTRA_SAMPLE = 0xE01;

        final int HINDI1_FIRST = 0x900;
        final int HINDI1_LAST = 0x97F;
        final int HINDI1_SAMPLE = 0x904;
        final int HINDI2_FIRST = 0xA8E0;
        final int HINDI2_LAST = 0xA8FF;
        final int HINDI2_SAMPLE = 0xA8E0;

        final int TAMIL_FIRST = 0xB80;
        final int TAMIL_LAST = 0xBFF;
        final int TAMIL_SAMPLE = 0xB82;

        final int TELUGU_FIRST = 0xC00;
        final int TELUGU_LAST = 0xC7F;
        final int TELUGU_SAMPLE = 0xC00;

        final int TIBET_FIRST = 0xF00;
        final int TIBET_LAST = 0xFFF;
        final int TIBET_SAMPLE = 0xF00;

        final int MONGOL_FIRST = 0x1800;
        final int MONGOL_LAST = 0x18AF;
        final int MONGOL_SAMPLE = 0x1800;

        final int ETHIOPIC_FIRST = 0x1200;
        final int ETHIOPIC_LAST = 0x137F;
        final int ETHIOPIC_SAMPLE = 0x1200;

        final int SYRIAC_FIRST = 0x700;
        final int SYRIAC_LAST = 0x74F;
        final int SYRIAC_SAMPLE = 0x710;

        final int THAANA_FIRST = 0x780;
        final int THAANA_LAST = 0x7BF;
        final int THAANA_SAMPLE = 0x780;

        final int ARMENIAN1_FIRST = 0x530;
        final int ARMENIAN1_LAST = 0x58F;
        final int ARMENIAN1_SAMPLE = 0x531;
        final int ARMENIAN2_FIRST = 0xFB13;
        final int ARMENIAN2_LAST = 0xFB17;
        final int ARMENIAN2_SAMPLE = 0xFB13;

        final int GEORGIAN_FIRST = 0x10A0;
        final int GEORGIAN_LAST = 0x10FF;
        final int GEORGIAN_SAMPLE = 0x10D0;

        final int SUPERSCRIPT1_FIRST = 0x2070;
        final int SUPERSCRIPT1_LAST = 0x2071;
        final int SUPERSCRIPT1_SAMPLE = 0x2070;
        final int SUPERSCRIPT2_FIRST = 0x2074;
        final int SUPERSCRIPT2_LAST = 0x207F;
        final int SUPERSCRIPT2_SAMPLE = 0x2074;

        final int SUBSCRIPT_FIRST = 0x2080;
        final int SUBSCRIPT_LAST = 0x209F;
        final int SUBSCRIPT_SAMPLE = 0x2080;

        // The sample here is 0x2208 rather than the first code point of the block, so the display
        // check tests that one character.
        final int MATHEMATICAL_OPERATORS_FIRST = 0x2200;
        final int MATHEMATICAL_OPERATORS_LAST = 0x22FF;
        final int MATHEMATICAL_OPERATORS_SAMPLE = 0x2208;

        final int LAO_FIRST = 0xE80;
        final int LAO_LAST = 0xEFF;
        final int LAO_SAMPLE = 0xE81;

        final int KHMER_FIRST = 0x1780;
        final int KHMER_LAST = 0x17FF;
        final int KHMER_SAMPLE = 0x1780;

        final int HIRAGANA_FIRST = 0x3040;
        final int HIRAGANA_LAST = 0x309F;
        final int HIRAGANA_SAMPLE = 0x3041;

        final int KATAKANA_FIRST = 0x30A0;
        final int KATAKANA_LAST = 0x30FF;
        final int KATAKANA_SAMPLE = 0x30A1;

        final int YI_FIRST = 0xA000;
        final int YI_LAST = 0xA48F;
        final int YI_SAMPLE = 0xA000;

        final int CHEROKEE_FIRST = 0x13A0;
        final int CHEROKEE_LAST = 0x13FF;
        final int CHEROKEE_SAMPLE = 0x13A0;

        final int CANADIAN_FIRST = 0x1400;
        final int CANADIAN_LAST = 0x167F;
        final int CANADIAN_SAMPLE = 0x1401;

        final int HANGUL_JAMO_FIRST = 0x1100;
        final int HANGUL_JAMO_LAST = 0x11FF;
        final int HANGUL_JAMO_SAMPLE = 0x1100;
        final int HANGUL_JAMO_COMP_FIRST = 0x3130;
        final int HANGUL_JAMO_COMP_LAST = 0x318E;
        final int HANGUL_JAMO_COMP_SAMPLE = 0x3131;

        final int FULLWIDTH_FIRST = 0xFF01;
        final int FULLWIDTH_LAST = 0xFF5E;
        final int FULLWIDTH_SAMPLE = 0xFF01;
        final int FULLWIDTH2_FIRST = 0xFFE0;
        final int FULLWIDTH2_LAST = 0xFFE6;
        final int FULLWIDTH2_SAMPLE = 0xFFE0;

        final int BENGALI_FIRST = 0x981;
        final int BENGALI_LAST = 0x9FA;
        final int BENGALI_SAMPLE = 0x985;

        final int GUJARATI_FIRST = 0xA81;
        final int GUJARATI_LAST = 0xAF1;
        final int GUJARATI_SAMPLE = 0xA85;

        final int KANNADA_FIRST = 0xC82;
        final int KANNADA_LAST = 0xCF2;
        final int KANNADA_SAMPLE = 0xC85;

        final int MALAYALAM_FIRST = 0xD00;
        final int MALAYALAM_LAST = 0xD7F;
        final int MALAYALAM_SAMPLE = 0xD05;

        final int ORIYA_FIRST = 0xB00;
        final int ORIYA_LAST = 0xB7F;
        final int ORIYA_SAMPLE = 0xB05;

        final int SINHALA_FIRST = 0xD80;
        final int SINHALA_LAST = 0xDFF;
        final int SINHALA_SAMPLE = 0xD85;

        final int HANGUL_FIRST = 0xAC00;
        final int HANGUL_LAST = 0xD7A3;
        final int HANGUL_SAMPLE = 0xAC00;

        final int SURROGATE_FIRST = (char) 0xD800;
        final int SURROGATE_LAST = (char) 0xDFFF;
        final int SURROGATE_SAMPLE = (char) 0xD800;

        // Comparisons are by identity, so a null script matches no branch and falls through to
        // null; LATIN covers 33 through 127 and tests only 33.
        if (script == UnicodeScript.LATIN) {
            return new int[][] { { 33, 127, 33 } };
        } else if (script == UnicodeScript.CJK) {
            // CJK returns two rows, so a substituted font must be able to draw both 0x4E00 and
            // 0xF900 to count as usable.
            return new int[][] { { CJK1_FIRST, CJK1_LAST, CJK1_SAMPLE }, { CJK2_FIRST, CJK2_LAST, CJK2_SAMPLE } };
        } else if (script == UnicodeScript.ARABIC) {
            // Arabic needs three samples to pass: 0x600, 0xFB50 and 0xFE70.
            return new int[][] { { ARABIC1_FIRST, ARABIC1_LAST, ARABIC1_SAMPLE }, { ARABIC2_FIRST, ARABIC2_LAST, ARABIC2_SAMPLE }, { ARABIC3_FIRST, ARABIC3_LAST, ARABIC3_SAMPLE } };
        } else if (script == UnicodeScript.THAI) {
            return new int[][] { { THAI1_FIRST, THAI1_LAST, THAI1_SAMPLE }, { THAI2_FIRST, THAI2_LAST, THAI2_SAMPLE } };
        } else if (script == UnicodeScript.THAI_EXTRA) {
            return new int[][] { { THAI_EXTRA_FIRST, THAI_EXTRA_LAST, THAI_EXTRA_SAMPLE } };
        } else if (script == UnicodeScript.HINDI) {
            return new int[][] { { HINDI1_FIRST, HINDI1_LAST, HINDI1_SAMPLE }, { HINDI2_FIRST, HINDI2_LAST, HINDI2_SAMPLE } };
        } else if (script == UnicodeScript.TAMIL) {
            return new int[][] { { TAMIL_FIRST, TAMIL_LAST, TAMIL_SAMPLE } };
        } else if (script == UnicodeScript.TELUGU) {
            return new int[][] { { TELUGU_FIRST, TELUGU_LAST, TELUGU_SAMPLE } };
        } else if (script == UnicodeScript.TIBET) {
            return new int[][] { { TIBET_FIRST, TIBET_LAST, TIBET_SAMPLE } };
        } else if (script == UnicodeScript.MONGOL) {
            return new int[][] { { MONGOL_FIRST, MONGOL_LAST, MONGOL_SAMPLE } };
        } else if (script == UnicodeScript.ETHIOPIC) {
            return new int[][] { { ETHIOPIC_FIRST, ETHIOPIC_LAST, ETHIOPIC_SAMPLE } };
        } else if (script == UnicodeScript.SYRIAC) {
            return new int[][] { { SYRIAC_FIRST, SYRIAC_LAST, SYRIAC_SAMPLE } };
        } else if (script == UnicodeScript.THAANA) {
            return new int[][] { { THAANA_FIRST, THAANA_LAST, THAANA_SAMPLE } };
        } else if (script == UnicodeScript.ARMENIAN) {
            return new int[][] { { ARMENIAN1_FIRST, ARMENIAN1_LAST, ARMENIAN1_SAMPLE }, { ARMENIAN2_FIRST, ARMENIAN2_LAST, ARMENIAN2_SAMPLE } };
        } else if (script == UnicodeScript.GEORGIAN) {
            return new int[][] { { GEORGIAN_FIRST, GEORGIAN_LAST, GEORGIAN_SAMPLE } };
        } else if (script == UnicodeScript.SUPERSCRIPT) {
            return new int[][] { { SUPERSCRIPT1_FIRST, SUPERSCRIPT1_LAST, SUPERSCRIPT1_SAMPLE }, { SUPERSCRIPT2_FIRST, SUPERSCRIPT2_LAST, SUPERSCRIPT2_SAMPLE } };
        } else if (script == UnicodeScript.SUBSCRIPT) {
            return new int[][] { { SUBSCRIPT_FIRST, SUBSCRIPT_LAST, SUBSCRIPT_SAMPLE } };
        } else if (script == UnicodeScript.MATHEMATICAL_OPERATORS) {
            return new int[][] { { MATHEMATICAL_OPERATORS_FIRST, MATHEMATICAL_OPERATORS_LAST, MATHEMATICAL_OPERATORS_SAMPLE } };
        } else if (script == UnicodeScript.LAO) {
            return new int[][] { { LAO_FIRST, LAO_LAST, LAO_SAMPLE } };
        } else if (script == UnicodeScript.KHMER) {
            return new int[][] { { KHMER_FIRST, KHMER_LAST, KHMER_SAMPLE } };
        } else if (script == UnicodeScript.HIRAGANA) {
            return new int[][] { { HIRAGANA_FIRST, HIRAGANA_LAST, HIRAGANA_SAMPLE } };
        } else if (script == UnicodeScript.KATAKANA) {
            return new int[][] { { KATAKANA_FIRST, KATAKANA_LAST, KATAKANA_SAMPLE } };
        } else if (script == UnicodeScript.YI_SYLLABLES) {
            return new int[][] { { YI_FIRST, YI_LAST, YI_SAMPLE } };
        } else if (script == UnicodeScript.CHEROKEE) {
            return new int[][] { { CHEROKEE_FIRST, CHEROKEE_LAST, CHEROKEE_SAMPLE } };
        } else if (script == UnicodeScript.CANADIAN_ABORIGINAL) {
            return new int[][] { { CANADIAN_FIRST, CANADIAN_LAST, CANADIAN_SAMPLE } };
        } else if (script == UnicodeScript.HANGUL_JAMO) {
            // Hangul Jamo checks 0x1100 and the compatibility sample 0x3131 together.
            return new int[][] { { HANGUL_JAMO_FIRST, HANGUL_JAMO_LAST, HANGUL_JAMO_SAMPLE }, { HANGUL_JAMO_COMP_FIRST, HANGUL_JAMO_COMP_LAST, HANGUL_JAMO_COMP_SAMPLE } };
        } else if (script == UnicodeScript.FULLWIDTH) {
            return new int[][] { { FULLWIDTH_FIRST, FULLWIDTH_LAST, FULLWIDTH_SAMPLE }, { FULLWIDTH2_FIRST, FULLWIDTH2_LAST, FULLWIDTH2_SAMPLE } };
        } else if (script == UnicodeScript.BENGALI) {
            return new int[][] { { BENGALI_FIRST, BENGALI_LAST, BENGALI_SAMPLE } };
        } else if (script == UnicodeScript.GUJARATI) {
            return new int[][] { { GUJARATI_FIRST, GUJARATI_LAST, GUJARATI_SAMPLE } };
        } else if (script == UnicodeScript.KANNADA) {
            return new int[][] { { KANNADA_FIRST, KANNADA_LAST, KANNADA_SAMPLE } };
        } else if (script == UnicodeScript.MALAYALAM) {
            return new int[][] { { MALAYALAM_FIRST, MALAYALAM_LAST, MALAYALAM_SAMPLE } };
        } else if (script == UnicodeScript.ORIYA) {
            return new int[][] { { ORIYA_FIRST, ORIYA_LAST, ORIYA_SAMPLE } };
        } else if (script == UnicodeScript.SINHALA) {
            return new int[][] { { SINHALA_FIRST, SINHALA_LAST, SINHALA_SAMPLE } };
        } else if (script == UnicodeScript.HANGUL_SYLLABLES) {
            return new int[][] { { HANGUL_FIRST, HANGUL_LAST, HANGUL_SAMPLE } };
        } else if (script == UnicodeScript.HIGH_AND_LOW_SURROGATES) {
            // The surrogate row spans 0xD800 to 0xDFFF with sample 0xD800, and it is passed to
            // canDisplay like every other sample.
            return new int[][] { { SURROGATE_FIRST, SURROGATE_LAST, SURROGATE_SAMPLE } };
        } else {
            // A null result means no sample check: in loadFallbackFonts a substituted font then
            // never counts as usable, and the installed-family scan is skipped.
            return null;
        }
    }

    /**
     * Returns the stored factor for the script, or 1.0f when the map has no entry for it, null
     * included.
     */
    public float getScale(UnicodeScript script) {
        if (scales.containsKey(script)) {
            return scales.get(script);
        }

        return 1.0f;
    }

    // Loads the preferred fonts for a script; if none of them is usable, falls back to every
    // installed family that can display the script's sample code points.
    private Font[] loadFallbackFonts(UnicodeScript script) {
        // A null script selects the last row, the unassigned names; any other script selects row
        // script.ordinal(), so a script with ordinal 0 reads the first row, the CJK names.
        String[] names = (script == null) ? familyNames[familyNames.length - 1] : familyNames[script.ordinal()];
        // The result keeps one slot per name, in name order, unless the family scan below replaces
        // the whole row.
        Font[] fonts = new Font[names.length];

        // Becomes true as soon as any one font in the row qualifies and never resets, so one good
        // font is enough to keep the whole row.
        boolean displayable = false;
        int[][] ranges = getScriptRanges(script);

        for (int j = 0; j < fonts.length; j++) {
            // Every font is requested at 10 points from the shared cache, using the static font
            // source.
            Font font = FontCache.createFont(names[j], 10.0f, fontSource);

            // A returned font that carries the exact requested name is accepted without any sample
            // check.
            if (font.getName().equals(names[j])) {
                displayable = true;
            } else {
                // Otherwise the font qualifies only if it can draw every sample; for THAI that
                // means canDisplay(0xE01) must hold for both rows.
                boolean allDisplayable = true;
                // With null ranges, a font whose name differs never qualifies, and allDisplayable
                // is left unused.
                if (ranges != null) {
                    for (int i = 0; i < ranges.length; i++) {
                        if (!font.canDisplay(ranges[i][2])) {
                            allDisplayable = false;
                        }
                    }

                    if (allDisplayable) {
                        displayable = true;
                    }
                }
            }

            // Stored whether or not it qualified, so a row where only one name resolved still
            // returns all of its fonts.
            fonts[j] = font;
        }

        // The installed families are scanned only when no font in the row qualified and the script
        // has samples to test.
        if ((!displayable) && (ranges != null)) {
            Font[] availableFonts = loadFontsForRanges(ranges, fontSource);
            // If the scan finds nothing, the original row is kept even though none of its fonts
            // qualified.
            if (availableFonts.length > 0) {
                return availableFonts;
            }
        }

        return fonts;
    }

    /**
     * The parameter shadows the static field of the same name; the only call, in
     * loadFallbackFonts, passes that static field.
     */
    private Font[] loadFontsForRanges(int[][] ranges, FontSource fontSource) {
        List<Font> fonts = new ArrayList<Font>();
        // Families are visited in the order the source returns them, and the result keeps that
        // order.
        FontFamily[] families = fontSource.getFontFamilies();

        for (FontFamily family : families) {
            // Each family is opened at the same 10 points used for the preferred names, through
            // the same cache.
            Font font = FontCache.createFont(family.getName(), 10.0f, fontSource);

            boolean displayable = true;
            // A family is kept only if it can draw every sample; the loop does not stop at the
            // first failure, but the result is the same.
            for (int i = 0; i < ranges.length; i++) {
                if (!font.canDisplay(ranges[i][2])) {
                    displayable = false;
                }
            }

            if (displayable) {
                fonts.add(font);
            }
        }

        // May return an empty array when no installed family draws all samples, and
        // loadFallbackFonts then keeps its own row.
        return fonts.toArray(new Font[0]);
    }
}
