/*
 * Keeps, for each UnicodeScript, a list of candidate font names and the fonts loaded for them, in
 * one lazily created shared instance. The constructor first builds the name table, with rows
 * indexed by script ordinal plus a final row for no script, and then loads a font row for each
 * script from those names. A loaded font is accepted if it keeps its requested name or can display
 * the script's test code points. If no font in a row is accepted, every family from the provider
 * that passes the test replaces that row. Scale lookups fall back to 1 for scripts without a
 * stored value.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFamily;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fontsources.FontCollector;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fontsources.FontProvider;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.FontHelper;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontFallback {
    /**
     * All instances share this provider; it is used both to load named fonts and to list families
     * when searching for replacements.
     */
    private static FontProvider fontProvider = new FontCollector();
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static FontFallback instance = null;
    /**
     * Starts empty; getScale returns 1 for any script missing here.
     */
    private Map<UnicodeScript, Float> scaleByScript;
    /**
     * Rows are indexed by UnicodeScript ordinal, and the extra last row holds the names used for a
     * null script.
     */
    private String[][] fontNames;
    /**
     * Indexed like fontNames, but a row may hold replacement fonts, so its length can differ from
     * the matching name row.
     */
    private Font[][] fonts;

    private FontFallback()
    {
        // Names must be assigned before buildFonts runs, because loadScriptFonts reads
        // this.fontNames.
        scaleByScript = new HashMap<UnicodeScript, Float>();
        fontNames = buildFontNames();
        fonts = buildFonts();
    }

    /**
     * The first call builds the instance, which loads fonts for every script; later calls return
     * the same object.
     */
    public static FontFallback getInstance()     {
        if (instance == null)
            instance = new FontFallback();
        return instance;
    }


    // One entry per UnicodeScript ordinal, followed by the names used when no script is given.
    private String[][] buildFontNames()
    {
        // Assigns the field as well as returning it. Rows must follow the UnicodeScript
        // declaration order because loadScriptFonts picks them by ordinal: LATIN, ordinal 33,
        // reads the 34th row, and the 35th row holds the fallback names.
        fontNames = new String[][] {
                getCjkFontNames(),
                getArabicFontNames(),
                getThaiFontNames(),
                getHindiFontNames(),
                getTamilFontNames(),
                getTeluguFontNames(),
                getTibetanFontNames(),
                getMongolFontNames(),
                getEthiopicFontNames(),
                getSyriacFontNames(),
                getThaanaFontNames(),
                getArmenianFontNames(),
                getGeorgianFontNames(),
                getSuperscriptFontNames(),
                getSubscriptFontNames(),
                getLaoFontNames(),
                getKhmerFontNames(),
                getThaiExtraFontNames(),
                getHiraganaFontNames(),
                getKatakanaFontNames(),
                getYiFontNames(),
                getCherokeeFontNames(),
                getCanadianAboriginalFontNames(),
                getHangulJamoFontNames(),
                getFullwidthFontNames(),
                getBengaliFontNames(),
                getGujaratiFontNames(),
                getKannadaFontNames(),
                getMalayalamFontNames(),
                getOriyaFontNames(),
                getSinhalaFontNames(),
                getHangulSyllablesFontNames(),
                getHighAndLowSurrogatesFontNames(),
                getLatinFontNames(),
                getFallbackFontNames()
        };
        return fontNames;
    }

    /**
     * Returns the table held by this instance itself, unlike the static name getters, which hand
     * out copies.
     */
    public String[][] getFontNames()
    {
        return fontNames;
    }

    /**
     * Rows follow getFontNames order, but a row may have been replaced by findFallbackFonts
     * output.
     */
    public Font[][] getFonts()
    {
        return fonts;
    }

    private Font[][] buildFonts()
    {
        // Row order mirrors buildFontNames. The final null argument loads the fallback row, which
        // has no test code points, so its fonts are kept exactly as loaded.
        return new Font[][]{
                loadScriptFonts(UnicodeScript.CJK),
                loadScriptFonts(UnicodeScript.ARABIC),
                loadScriptFonts(UnicodeScript.THAI),
                loadScriptFonts(UnicodeScript.HINDI),
                loadScriptFonts(UnicodeScript.TAMIL),
                loadScriptFonts(UnicodeScript.TELUGU),
                loadScriptFonts(UnicodeScript.TIBET),
                loadScriptFonts(UnicodeScript.MONGOL),
                loadScriptFonts(UnicodeScript.ETHIOPIC),
                loadScriptFonts(UnicodeScript.SYRIAC),
                loadScriptFonts(UnicodeScript.THAANA),
                loadScriptFonts(UnicodeScript.ARMENIAN),
                loadScriptFonts(UnicodeScript.GEORGIAN),
                loadScriptFonts(UnicodeScript.SUPERSCRIPT),
                loadScriptFonts(UnicodeScript.SUBSCRIPT),
                loadScriptFonts(UnicodeScript.LAO),
                loadScriptFonts(UnicodeScript.KHMER),
                loadScriptFonts(UnicodeScript.THAI_EXTRA),
                loadScriptFonts(UnicodeScript.HIRAGANA),
                loadScriptFonts(UnicodeScript.KATAKANA),
                loadScriptFonts(UnicodeScript.YI_SYLLABLES),
                loadScriptFonts(UnicodeScript.CHEROKEE),
                loadScriptFonts(UnicodeScript.CANADIAN_ABORIGINAL),
                loadScriptFonts(UnicodeScript.HANGUL_JAMO),
                loadScriptFonts(UnicodeScript.FULLWIDTH),
                loadScriptFonts(UnicodeScript.BENGALI),
                loadScriptFonts(UnicodeScript.GUJARATI),
                loadScriptFonts(UnicodeScript.KANNADA),
                loadScriptFonts(UnicodeScript.MALAYALAM),
                loadScriptFonts(UnicodeScript.ORIYA),
                loadScriptFonts(UnicodeScript.SINHALA),
                loadScriptFonts(UnicodeScript.HANGUL_SYLLABLES),
                loadScriptFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES),
                loadScriptFonts(UnicodeScript.LATIN),
                loadScriptFonts(null)
        };
    }

    public static String[] getExtraFontNames() {
        // This list is not one of the table rows; like the other getters, it returns a copy the
        // caller may change.
        return  (String[]) FontNameTables.EXTRA_FONT_NAMES.clone();
    }

    public static String[] getCjkFontNames() {
        // Each static getter clones its FontNameTables array, so a caller that changes the result
        // leaves the shared table intact.
        return (String[]) FontNameTables.CJK_FONT_NAMES.clone();
    }

    public static String[] getArabicFontNames() {
        return (String[]) FontNameTables.ARABIC_FONT_NAMES.clone();
    }

    public static String[] getThaiFontNames()
    {
        return (String[]) FontNameTables.THAI_FONT_NAMES.clone();
    }

    public static String[] getHindiFontNames() {
        return (String[]) FontNameTables.HINDI_FONT_NAMES.clone();
    }

    public static String[] getTamilFontNames()
    {
        return (String[]) FontNameTables.TAMIL_FONT_NAMES.clone();
    }

    public static String[] getTeluguFontNames() {
        return (String[]) FontNameTables.TELUGU_FONT_NAMES.clone();
    }

    public static String[] getTibetanFontNames() {
        return (String[]) FontNameTables.TIBETAN_FONT_NAMES.clone();
    }

    public static String[] getMongolFontNames() {
        return (String[]) FontNameTables.MONGOL_FONT_NAMES.clone();
    }

    public static String[] getEthiopicFontNames() {
        return (String[]) FontNameTables.ETHIOPIC_FONT_NAMES.clone();
    }

    public static String[] getSyriacFontNames() {
        return (String[]) FontNameTables.SYRIAC_FONT_NAMES.clone();
    }

    public static String[] getThaanaFontNames() {
        return (String[]) FontNameTables.THAANA_FONT_NAMES.clone();
    }

    public static String[] getArmenianFontNames() {
        return (String[]) FontNameTables.ARMENIAN_FONT_NAMES.clone();
    }

    public static String[] getGeorgianFontNames() {
        return (String[]) FontNameTables.GEORGIAN_FONT_NAMES.clone();
    }

    public static String[] getSuperscriptFontNames() {
        return (String[]) FontNameTables.SUPERSCRIPT_FONT_NAMES.clone();
    }

    public static String[] getSubscriptFontNames() {
        return (String[]) FontNameTables.SUBSCRIPT_FONT_NAMES.clone();
    }

    public static String[] getLaoFontNames() {
        return (String[]) FontNameTables.LAO_FONT_NAMES.clone();
    }

    public static String[] getKhmerFontNames() {
        return (String[]) FontNameTables.KHMER_FONT_NAMES.clone();
    }

    public static String[] getThaiExtraFontNames()
    {
        return (String[]) FontNameTables.THAI_EXTRA_FONT_NAMES.clone();
    }

    public static String[] getHiraganaFontNames()
    {
        return (String[]) FontNameTables.HIRAGANA_FONT_NAMES.clone();
    }

    public static String[] getKatakanaFontNames()
    {
        return (String[]) FontNameTables.KATAKANA_FONT_NAMES.clone();
    }

    public static String[] getYiFontNames() {
        return (String[]) FontNameTables.YI_FONT_NAMES.clone();
    }

    public static String[] getCherokeeFontNames()
    {
        return (String[]) FontNameTables.CHEROKEE_FONT_NAMES.clone();
    }

    public static String[] getCanadianAboriginalFontNames() {
        return (String[]) FontNameTables.CANADIAN_ABORIGINAL_FONT_NAMES.clone();
    }

    public static String[] getHangulJamoFontNames() {
        return (String[]) FontNameTables.HANGUL_JAMO_FONT_NAMES.clone();
    }

    public static String[] getFullwidthFontNames()
    {
        return (String[]) FontNameTables.FULLWIDTH_FONT_NAMES.clone();
    }

    public static String[] getBengaliFontNames() {
        return (String[]) FontNameTables.BENGALI_FONT_NAMES.clone();
    }

    public static String[] getGujaratiFontNames()
    {
        return (String[]) FontNameTables.GUJARATI_FONT_NAMES.clone();
    }

    public static String[] getKannadaFontNames() {
        return (String[]) FontNameTables.KANNADA_FONT_NAMES.clone();
    }

    public static String[] getMalayalamFontNames()
    {
        return (String[]) FontNameTables.MALAYALAM_FONT_NAMES.clone();
    }

    public static String[] getOriyaFontNames() {
        return (String[]) FontNameTables.ORIYA_FONT_NAMES.clone();
    }

    public static String[] getSinhalaFontNames()
    {
        return (String[]) FontNameTables.SINHALA_FONT_NAMES.clone();
    }

    /**
     * This getter is declared before the Hangul syllables getter, but buildFontNames puts Hangul
     * syllables at row 31 and surrogates at row 32, matching the enum.
     */
    public static String[] getHighAndLowSurrogatesFontNames() {
        return (String[]) FontNameTables.HIGH_AND_LOW_SURROGATES_FONT_NAMES.clone();
    }

    public static String[] getHangulSyllablesFontNames() {
        return (String[]) FontNameTables.HANGUL_SYLLABLES_FONT_NAMES.clone();
    }

    public static String[] getLatinFontNames()
    {
        return (String[]) FontNameTables.LATIN_FONT_NAMES.clone();
    }

    public static String[] getFallbackFontNames()
    {
        return (String[]) FontNameTables.FALLBACK_FONT_NAMES.clone();
    }

    // Each range is {first code point, last code point, code point used to test whether a font covers the script}.
    public static int[][] getScriptRanges(UnicodeScript script)
    {
        // START and END bound a block, and BASE is the code point passed to Font.canDisplay;
        // loadScriptFonts and findFallbackFonts read only that third value.
        final int CJK_1_START = 0x4E00;
        final int CJK_1_END = 0x9FCF;
        final int CJK_1_BASE = 0x4E00;

        final int CJK_2_START = 0xF900;
        final int CJK_2_END = 0xFAFF;
        final int CJK_2_BASE = 0xF900;

        final int CJK_3_START = 0x20000;
        final int CJK_3_END = 0x2A6DF;
        final int CJK_3_BASE = 0x20000;

        final int ARABIC_1_START = 0x0600;
        final int ARABIC_1_END = 0x06FF;
        final int ARABIC_1_BASE = 0x0600;

        final int ARABIC_2_START = 0xFB50;
        final int ARABIC_2_END = 0xFDFF;
        final int ARABIC_2_BASE = 0xFB50;

        final int ARABIC_3_START = 0xFE70;
        final int ARABIC_3_END = 0xFEFF;
        final int ARABIC_3_BASE = 0xFE70;

        // Thai is split around 0x0E31 to 0x0E4E, which THAI_EXTRA covers; all three ranges test
        // with the same code point, 0x0E01.
        final int THAI_1_START = 0x0E00;
        final int THAI_1_END = 0x0E30;
        final int THAI_1_BASE = 0x0E01;

        final int THAI_2_START = 0x0E4F;
        final int THAI_2_END = 0x0E7F;
        final int THAI_2_BASE = 0x0E01;

        final int THAI_EXTRA_START = 0x0E31;
        final int THAI_EXTRA_END = 0x0E4E;
        final int THAI_EXTRA_BASE = 0x0E01;

        final int HINDI_1_START = 0x0900;
        final int HINDI_1_END = 0x097F;
        final int HINDI_1_BASE = 0x0904;

        final int HINDI_2_START = 0xA8E0;
        final int HINDI_2_END = 0xA8FF;
        final int HINDI_2_BASE = 0xA8E0;

        final int TAMIL_START = 0x0B80;
        final int TAMIL_END = 0x0BFF;
        final int TAMIL_BASE = 0x0B82;

        final int TELUGU_START = 0x0C00;
        final int TELUGU_END = 0x0C7F;
        final int TELUGU_BASE = 0x0C00;

        final int TIBET_START = 0x0F00;
        final int TIBET_END = 0x0FFF;
        final int TIBET_BASE = 0x0F00;

        final int MONGOL_START = 0x1800;
        final int MONGOL_END = 0x18AF;
        final int MONGOL_BASE = 0x1800;

        final int ETHIOPIC_START = 0x1200;
        final int ETHIOPIC_END = 0x137F;
        final int ETHIOPIC_BASE = 0x1200;

        final int SYRIAC_START = 0x0700;
        final int SYRIAC_END = 0x074F;
        final int SYRIAC_BASE = 0x0710;

        final int THAANA_START = 0x0780;
        final int THAANA_END = 0x07BF;
        final int THAANA_BASE = 0x0780;

        final int ARMENIAN_1_START = 0x0530;
        final int ARMENIAN_1_END = 0x058F;
        final int ARMENIAN_1_BASE = 0x0531;

        final int ARMENIAN_2_START = 0xFB13;
        final int ARMENIAN_2_END = 0xFB17;
        final int ARMENIAN_2_BASE = 0xFB13;

        // Several scripts test with a code point inside the block rather than at its start;
        // Georgian tests 0x10D0 within 0x10A0 to 0x10FF.
        final int GEORGIAN_START = 0x10A0;
        final int GEORGIAN_END = 0x10FF;
        final int GEORGIAN_BASE = 0x10D0;

        final int SUPERSCRIPT_1_START = 0x2070;
        final int SUPERSCRIPT_1_END = 0x2071;
        final int SUPERSCRIPT_1_BASE = 0x2070;

        final int SUPERSCRIPT_2_START = 0x2074;
        final int SUPERSCRIPT_2_END = 0x207F;
        final int SUPERSCRIPT_2_BASE = 0x2074;

        final int SUBSCRIPT_START = 0x2080;
        final int SUBSCRIPT_END = 0x209F;
        final int SUBSCRIPT_BASE = 0x2080;

        final int LAO_START = 0x0E80;
        final int LAO_END = 0x0EFF;
        final int LAO_BASE = 0x0E81;

        final int KHMER_START = 0x1780;
        final int KHMER_END = 0x17FF;
        final int KHMER_BASE = 0x1780;

        final int HIRAGANA_START = 0x3040;
        final int HIRAGANA_END = 0x309F;
        final int HIRAGANA_BASE = 0x3041;

        final int KATAKANA_START = 0x30A0;
        final int KATAKANA_END = 0x30FF;
        final int KATAKANA_BASE = 0x30A1;

        final int YI_START = 0xA000;
        final int YI_END = 0xA48F;
        final int YI_BASE = 0xA000;

        final int CHEROKEE_START = 0x13A0;
        final int CHEROKEE_END = 0x13FF;
        final int CHEROKEE_BASE = 0x13A0;

        final int CANADIAN_START = 0x1400;
        final int CANADIAN_END = 0x167F;
        final int CANADIAN_BASE = 0x1401;

        final int HANGUL_JAMO_1_START = 0x1100;
        final int HANGUL_JAMO_1_END = 0x11FF;
        final int HANGUL_JAMO_1_BASE = 0x1100;

        final int HANGUL_JAMO_2_START = 0x3130;
        final int HANGUL_JAMO_2_END = 0x318E;
        final int HANGUL_JAMO_2_BASE = 0x3131;

        final int FULLWIDTH_1_START = 0xFF01;
        final int FULLWIDTH_1_END = 0xFF5E;
        final int FULLWIDTH_1_BASE = 0xFF01;

        final int FULLWIDTH_2_START = 0xFFE0;
        final int FULLWIDTH_2_END = 0xFFE6;
        final int FULLWIDTH_2_BASE = 0xFFE0;

        final int BENGALI_START = 0x0981;
        final int BENGALI_END = 0x09FA;
        final int BENGALI_BASE = 0x0985;

        final int GUJARATI_START = 0x0A81;
        final int GUJARATI_END = 0x0AF1;
        final int GUJARATI_BASE = 0x0A85;

        final int KANNADA_START = 0x0C82;
        final int KANNADA_END = 0x0CF2;
        final int KANNADA_BASE = 0x0C85;

        final int MALAYALAM_START = 0x0D00;
        final int MALAYALAM_END = 0x0D7F;
        final int MALAYALAM_BASE = 0x0D05;

        final int ORIYA_START = 0x0B00;
        final int ORIYA_END = 0x0B7F;
        final int ORIYA_BASE = 0x0B05;

        final int SINHALA_START = 0x0D80;
        final int SINHALA_END = 0x0DFF;
        final int SINHALA_BASE = 0x0D85;

        final int HANGUL_SYLLABLES_START = 0xAC00;
        final int HANGUL_SYLLABLES_END = 0xD7A3;
        final int HANGUL_SYLLABLES_BASE = 0xAC00;

        final int SURROGATES_START = 0xD800;
        final int SURROGATES_END = 0xDFFF;
        final int SURROGATES_BASE = 0xD800;

        // Latin covers 0x21 through 0x7F and is tested with 0x21.
        if (script == UnicodeScript.LATIN)
        {
            return new int[][] {new int[]{0x21, 0x7F, 0x21}};
        }
        else if (script == UnicodeScript.CJK)
        {
            // A font passes the CJK test only if it can display both 0x4E00 and 0xF900.
            return new int[][] {new int[]{CJK_1_START, CJK_1_END, CJK_1_BASE}, new int[]{CJK_2_START, CJK_2_END, CJK_2_BASE}};
        }
        else if (script == UnicodeScript.ARABIC)
        {
            // Three ranges mean three test code points, and a font must display all of them to
            // pass.
            return new int[][] {
                    new int[]{ARABIC_1_START, ARABIC_1_END, ARABIC_1_BASE},
                    new int[]{ARABIC_2_START, ARABIC_2_END, ARABIC_2_BASE},
                    new int[]{ARABIC_3_START, ARABIC_3_END, ARABIC_3_BASE}
            };
        }
        else if (script == UnicodeScript.THAI)
        {
            return new int[][] {new int[]{THAI_1_START, THAI_1_END, THAI_1_BASE}, new int[]{THAI_2_START, THAI_2_END, THAI_2_BASE}};
        }
        else if (script == UnicodeScript.THAI_EXTRA)
        {
            return new int[][] {new int[]{THAI_EXTRA_START, THAI_EXTRA_END, THAI_EXTRA_BASE}};
        }
        else if (script == UnicodeScript.HINDI)
        {
            return new int[][] {new int[]{ HINDI_1_START, HINDI_1_END, HINDI_1_BASE},
                    new int[]{HINDI_2_START, HINDI_2_END, HINDI_2_BASE}
            };
        }
        else if (script == UnicodeScript.TAMIL)
        {
            return new int[][] {new int[]{TAMIL_START, TAMIL_END, TAMIL_BASE}};
        }
        else if (script == UnicodeScript.TELUGU)
        {
            return new int[][] {new int[]{TELUGU_START, TELUGU_END, TELUGU_BASE}};
        }
        else if (script == UnicodeScript.TIBET)
        {
            return new int[][] {new int[]{TIBET_START, TIBET_END, TIBET_BASE}};
        }
        else if (script == UnicodeScript.MONGOL)
        {
            return new int[][] {new int[]{MONGOL_START, MONGOL_END, MONGOL_BASE}};
        }
        else if (script == UnicodeScript.ETHIOPIC)
        {
            return new int[][] {new int[]{ETHIOPIC_START, ETHIOPIC_END, ETHIOPIC_BASE}};
        }
        else if (script == UnicodeScript.SYRIAC)
        {
            return new int[][] {new int[]{SYRIAC_START, SYRIAC_END, SYRIAC_BASE}};
        }
        else if (script == UnicodeScript.THAANA)
        {
            return new int[][] {new int[]{THAANA_START, THAANA_END, THAANA_BASE}};
        }
        else if (script == UnicodeScript.ARMENIAN)
        {
            return new int[][] {new int[]{ARMENIAN_1_START, ARMENIAN_1_END, ARMENIAN_1_BASE}, new int[]{ARMENIAN_2_START, ARMENIAN_2_END, ARMENIAN_2_BASE}};
        }
        else if (script == UnicodeScript.GEORGIAN)
        {
            return new int[][] {new int[]{GEORGIAN_START, GEORGIAN_END, GEORGIAN_BASE}};
        }
        else if (script == UnicodeScript.SUPERSCRIPT)
        {
            return new int[][] {new int[]{SUPERSCRIPT_1_START, SUPERSCRIPT_1_END, SUPERSCRIPT_1_BASE}, new int[]{SUPERSCRIPT_2_START, SUPERSCRIPT_2_END, SUPERSCRIPT_2_BASE}};
        }
        else if (script == UnicodeScript.SUBSCRIPT)
        {
            return new int[][] {new int[]{SUBSCRIPT_START, SUBSCRIPT_END, SUBSCRIPT_BASE}};
        }
        else if (script == UnicodeScript.LAO)
        {
            return new int[][] {new int[]{LAO_START, LAO_END, LAO_BASE}};
        }
        else if (script == UnicodeScript.KHMER)
        {
            return new int[][] {new int[]{KHMER_START, KHMER_END, KHMER_BASE}};
        }
        else if (script == UnicodeScript.HIRAGANA)
        {
            return new int[][] {new int[]{HIRAGANA_START, HIRAGANA_END, HIRAGANA_BASE}};
        }
        else if (script == UnicodeScript.KATAKANA)
        {
            return new int[][] {new int[]{KATAKANA_START, KATAKANA_END, KATAKANA_BASE}};
        }
        else if (script == UnicodeScript.YI_SYLLABLES)
        {
            return new int[][] {new int[]{YI_START, YI_END, YI_BASE}};
        }
        else if (script == UnicodeScript.CHEROKEE)
        {
            return new int[][] {new int[]{CHEROKEE_START, CHEROKEE_END, CHEROKEE_BASE}};
        }
        else if (script == UnicodeScript.CANADIAN_ABORIGINAL)
        {
            return new int[][] {new int[]{CANADIAN_START, CANADIAN_END, CANADIAN_BASE}};
        }
        else if (script == UnicodeScript.HANGUL_JAMO)
        {
            return new int[][] {new int[]{HANGUL_JAMO_1_START, HANGUL_JAMO_1_END, HANGUL_JAMO_1_BASE}, new int[]{HANGUL_JAMO_2_START, HANGUL_JAMO_2_END, HANGUL_JAMO_2_BASE}};
        }
        else if (script == UnicodeScript.FULLWIDTH)
        {
            return new int[][] { new int[]{FULLWIDTH_1_START, FULLWIDTH_1_END, FULLWIDTH_1_BASE}, new int[]{FULLWIDTH_2_START, FULLWIDTH_2_END, FULLWIDTH_2_BASE}};
        }
        else if (script == UnicodeScript.BENGALI)
        {
            return new int[][] {new int[]{BENGALI_START, BENGALI_END, BENGALI_BASE}};
        }
        else if (script == UnicodeScript.GUJARATI)
        {
            return new int[][] {new int[]{GUJARATI_START, GUJARATI_END, GUJARATI_BASE}};
        }
        else if (script == UnicodeScript.KANNADA)
        {
            return new int[][] {new int[]{KANNADA_START, KANNADA_END, KANNADA_BASE}};
        }
        else if (script == UnicodeScript.MALAYALAM)
        {
            return new int[][] {new int[]{MALAYALAM_START, MALAYALAM_END, MALAYALAM_BASE}};
        }
        else if (script == UnicodeScript.ORIYA)
        {
            return new int[][] {new int[]{ORIYA_START, ORIYA_END, ORIYA_BASE}};
        }
        else if (script == UnicodeScript.SINHALA)
        {
            return new int[][] {new int[]{SINHALA_START, SINHALA_END, SINHALA_BASE}};
        }
        else if (script == UnicodeScript.HANGUL_SYLLABLES)
        {
            return new int[][] {new int[]{HANGUL_SYLLABLES_START, HANGUL_SYLLABLES_END, HANGUL_SYLLABLES_BASE}};
        }
        else if (script == UnicodeScript.HIGH_AND_LOW_SURROGATES)
        {
            return new int[][] {new int[]{SURROGATES_START, SURROGATES_END, SURROGATES_BASE}};
        }

        // Every constant has a branch above, so only a null script reaches this line.
        // loadScriptFonts then skips both the coverage test and the replacement search.
        return (int[][]) null;
    }

    public float getScale(UnicodeScript script)
    {
        // Null or unknown scripts are not in the map and get a scale of 1.
        if (scaleByScript.containsKey(script))
            return scaleByScript.get(script);
        return 1;
    }

    private Font[] loadScriptFonts(UnicodeScript script)    {
        // A null script selects the last row, the fallback names; any other script is looked up by
        // ordinal, so the table order must match the enum.
        String[] fontNames = script == null ?  this.fontNames[this.fontNames.length-1] : this.fontNames[script.ordinal()];
        Font[] fonts = new Font[fontNames.length];

        int[][] testChars = getScriptRanges(script);

        boolean foundFallback = false;

        for (int i = 0; i < fonts.length; i++) {
            // Every font here is loaded at size 10, the same size findFallbackFonts uses.
            float size = 10;

            Font font = FontHelper.loadFont(fontNames[i], size, fontProvider);

            // A font whose name equals the requested one is accepted without testing. A font with
            // another name is accepted only if it displays every test code point. Either way it is
            // stored, so the row keeps one entry per name.
            if (font.getName().equals(fontNames[i]))
                foundFallback = true;
            else if (testChars != null) {
                boolean valid = true;

                for (int j = 0; j < testChars.length; j++) {
                    if (!font.canDisplay(testChars[j][2]))
                        valid = false;
                }

                if (valid)
                    foundFallback = true;
            }

            fonts[i] = font;
        }

        // Only when no name in the row was accepted, and the script has test code points, is the
        // provider searched; an empty search result keeps the loaded row.
        if (!foundFallback && testChars != null) {
            Font[] alternates = findFallbackFonts(testChars, fontProvider);

            if (alternates.length > 0)
                return alternates;
        }

        return fonts;
    }

    /**
     * Loads each family from the provider at size 10 and returns, in the provider's order, those
     * that display all test code points; the result may be empty.
     */
    private Font[] findFallbackFonts(int[][] testChars, FontProvider provider) {
        List<Font> result = new ArrayList<Font>();

        FontFamily[] familyNames = provider.getFontFamilies();

        for (FontFamily familyName : familyNames)        {
            Font font = FontHelper.loadFont(familyName.getName(), 10, provider);

            boolean valid = true;

            for (int j = 0; j < testChars.length; j++) {
                if (!font.canDisplay(testChars[j][2]))
                    valid = false;
            }

            if (valid)
                result.add(font);
        }

        return result.toArray(new Font[0]);
    }
}
