/*
 * Builds a lazily created single instance that holds, for each script block, a row of candidate
 * font names and a row of loaded fonts used to draw characters the primary font lacks. The private
 * constructor first gathers 36 name rows from FontNameTables. It then loads each block's names
 * through FontFactory and the shared font source, testing any substituted font against one sample
 * code point per Unicode range from getUnicodeRanges. When no candidate in a row succeeds, every
 * installed family is scanned for one that displays all samples. getInstance hands out the
 * instance, and getFontNames, getFonts and getScale read its state.
 */
package com.belvovio.metadata.internal.fontfallback;

import com.belvovio.metadata.internal.core.shared.drawing.internal.fontloading.FontFactory;
import com.belvovio.metadata.internal.core.shared.drawing.internal.fontsource.DefaultFontSource;
import com.belvovio.metadata.internal.core.shared.drawing.internal.fontsource.FontSource;
import com.belvovio.metadata.internal.core.shared.drawing.internal.graphics.QrCodeLocator;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides functionality to search a font for character fallback.
 *
 */
public class FontFallback {
    /**
     * Shared by every lookup in this class: passed to FontFactory for each name, and it supplies
     * the installed-font snapshot used in loadFontsForRanges.
     */
    private static FontSource fontSource = new DefaultFontSource();
    /**
     * Font fallback instance
     */
    private static FontFallback instance = null;

    /**
     * The scale by block
     */
    private Map<ScriptBlock, Float> scaleByBlock = null;
    /**
     * The font names by block
     */
    private String[][] fontNames = null;

    /**
     * The fonts by block
     */
    private Font[][] fontsByBlock = null;

    /**
     * Prevents a default instance of the {@link FontFallback} class from being
     * created.
     */
    private FontFallback() {
        // Starts empty and this class adds no entries, so getScale reports 1 for every block.
        scaleByBlock = new HashMap<ScriptBlock, Float>();
        // Names must be built first: buildFonts calls loadFonts, which indexes fontNames and would
        // throw a NullPointerException if this field were still null.
        fontNames = buildFontNames();
        fontsByBlock = buildFonts();
    }

    /**
     * Gets singleton instance of the font fallback.
     *
     * @return font fallback instance
     */
    public static FontFallback getInstance() {
        // The first call runs the constructor, which loads fonts for all 36 blocks; later calls
        // return the same object.
        if (instance == null) {
            instance = new FontFallback();
        }

        return instance;
    }

    /**
     * Builds the font names.
     *
     * @return Font names.
     */
    private String[][] buildFontNames() {
        // Also assigns the field before returning. Row k holds the names for the block whose
        // ordinal is k, because loadFonts picks fontNames[scriptBlock.ordinal()], so reordering
        // this list or the ScriptBlock constants changes which names a block gets. The last row,
        // the Unicode names, is used for the null block. Each getter returns a fresh clone, so no
        // row shares an array with FontNameTables.
        return fontNames = new String[][] {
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
                getUiFontNames(),
                getLatinFallbackFontNames(),
                getLaoFontNames(),
                getKhmerFontNames(),
                getGenericFontNames(),
                getHanFontNames(),
                getCjkSansFontNames(),
                getYiFontNames(),
                getCherokeeFontNames(),
                getCanadianAboriginalFontNames(),
                getHangulFontNames(),
                getFullwidthFontNames(),
                getBengaliFontNames(),
                getGujaratiFontNames(),
                getKannadaFontNames(),
                getMalayalamFontNames(),
                getOriyaFontNames(),
                getSinhalaFontNames(),
                getHangulSyllablesFontNames(),
                getSurrogateFontNames(),
                getJapaneseFontNames(),
                getFallbackFontNames(),
                getUnicodeFontNames()
        };
    }

    /**
     * Builds the fonts.
     *
     * @return Fonts.
     */
    private Font[][] buildFonts() {
        // One row per listed block, 36 in all, matching the row count of fontNames. The final null
        // entry loads the last names row and gets no Unicode ranges, so its row is whatever
        // FontFactory returns for those names, with no coverage check and no installed-font
        // search.
        return new Font[][] {
                loadFonts(ScriptBlock.CJK),
                loadFonts(ScriptBlock.ARABIC),
                loadFonts(ScriptBlock.THAI),
                loadFonts(ScriptBlock.HINDI),
                loadFonts(ScriptBlock.TAMIL),
                loadFonts(ScriptBlock.TELUGU),
                loadFonts(ScriptBlock.TIBET),
                loadFonts(ScriptBlock.MONGOL),
                loadFonts(ScriptBlock.ETHIOPIC),
                loadFonts(ScriptBlock.SYRIAC),
                loadFonts(ScriptBlock.THAANA),
                loadFonts(ScriptBlock.ARMENIAN),
                loadFonts(ScriptBlock.GEORGIAN),
                loadFonts(ScriptBlock.SUPERSCRIPT),
                loadFonts(ScriptBlock.SUBSCRIPT),
                loadFonts(ScriptBlock.LAO),
                loadFonts(ScriptBlock.KHMER),
                loadFonts(ScriptBlock.THAI_EXTRA),
                loadFonts(ScriptBlock.HIRAGANA),
                loadFonts(ScriptBlock.KATAKANA),
                loadFonts(ScriptBlock.YI_SYLLABLES),
                loadFonts(ScriptBlock.CHEROKEE),
                loadFonts(ScriptBlock.CANADIAN_ABORIGINAL),
                loadFonts(ScriptBlock.HANGUL_JAMO),
                loadFonts(ScriptBlock.FULLWIDTH),
                loadFonts(ScriptBlock.BENGALI),
                loadFonts(ScriptBlock.GUJARATI),
                loadFonts(ScriptBlock.KANNADA),
                loadFonts(ScriptBlock.MALAYALAM),
                loadFonts(ScriptBlock.ORIYA),
                loadFonts(ScriptBlock.SINHALA),
                loadFonts(ScriptBlock.HANGUL_SYLLABLES),
                loadFonts(ScriptBlock.HIGH_AND_LOW_SURROGATES),
                loadFonts(ScriptBlock.MATHEMATICAL_OPERATORS),
                loadFonts(ScriptBlock.LATIN),
                loadFonts(null)
        };
    }

    /**
     * Gets the font names.
     *
     * @return Font names.
     */
    public String[][] getFontNames() {
        // Returns this instance's own array, not a copy, unlike the static getters below.
        return this.fontNames;
    }

    /**
     * Gets the fonts.
     *
     * @return Fonts.
     */
    public Font[][] getFonts() {
        // Returns this instance's own array; each row holds the fonts that loadFonts chose for one
        // block, in the order of buildFonts.
        return this.fontsByBlock;
    }

    /**
     * Every static getter returns a shallow clone of its FontNameTables array, so a caller can
     * change the returned array without altering the table or later results.
     */
    public static String[] getSymbolFontNames() {
        return (String[]) FontNameTables.SymbolFontNames.clone();
    }

    public static String[] getCjkFontNames() {
        return (String[]) FontNameTables.CjkFontNames.clone();
    }

    public static String[] getArabicFontNames() {
        return (String[]) FontNameTables.ArabicFontNames.clone();
    }

    public static String[] getThaiFontNames() {
        return (String[]) FontNameTables.ThaiFontNames.clone();
    }

    public static String[] getHindiFontNames() {
        return (String[]) FontNameTables.HindiFontNames.clone();
    }

    public static String[] getTamilFontNames() {
        return (String[]) FontNameTables.TamilFontNames.clone();
    }

    public static String[] getTeluguFontNames() {
        return (String[]) FontNameTables.TeluguFontNames.clone();
    }

    public static String[] getTibetanFontNames() {
        return (String[]) FontNameTables.TibetanFontNames.clone();
    }

    public static String[] getMongolFontNames() {
        return (String[]) FontNameTables.MongolFontNames.clone();
    }

    public static String[] getEthiopicFontNames() {
        return (String[]) FontNameTables.EthiopicFontNames.clone();
    }

    public static String[] getSyriacFontNames() {
        return (String[]) FontNameTables.SyriacFontNames.clone();
    }

    public static String[] getThaanaFontNames() {
        return (String[]) FontNameTables.ThaanaFontNames.clone();
    }

    public static String[] getArmenianFontNames() {
        return (String[]) FontNameTables.ArmenianFontNames.clone();
    }

    public static String[] getGeorgianFontNames() {
        return (String[]) FontNameTables.GeorgianFontNames.clone();
    }

    public static String[] getUiFontNames() {
        return (String[]) FontNameTables.UiFontNames.clone();
    }

    public static String[] getLatinFallbackFontNames() {
        return (String[]) FontNameTables.LatinFallbackFontNames.clone();
    }

    public static String[] getLaoFontNames() {
        return (String[]) FontNameTables.LaoFontNames.clone();
    }

    public static String[] getKhmerFontNames() {
        return (String[]) FontNameTables.KhmerFontNames.clone();
    }

    public static String[] getGenericFontNames() {
        return (String[]) FontNameTables.GenericFontNames.clone();
    }

    public static String[] getHanFontNames() {
        return (String[]) FontNameTables.HanFontNames.clone();
    }

    public static String[] getCjkSansFontNames() {
        return (String[]) FontNameTables.CjkSansFontNames.clone();
    }

    public static String[] getYiFontNames() {
        return (String[]) FontNameTables.YiFontNames.clone();
    }

    public static String[] getCherokeeFontNames() {
        return (String[]) FontNameTables.CherokeeFontNames.clone();
    }

    public static String[] getCanadianAboriginalFontNames() {
        return (String[]) FontNameTables.CanadianAboriginalFontNames.clone();
    }

    public static String[] getHangulFontNames() {
        return (String[]) FontNameTables.HangulFontNames.clone();
    }

    public static String[] getFullwidthFontNames() {
        return (String[]) FontNameTables.FullwidthFontNames.clone();
    }

    public static String[] getBengaliFontNames() {
        return (String[]) FontNameTables.BengaliFontNames.clone();
    }

    public static String[] getGujaratiFontNames() {
        return (String[]) FontNameTables.GujaratiFontNames.clone();
    }

    public static String[] getKannadaFontNames() {
        return (String[]) FontNameTables.KannadaFontNames.clone();
    }

    public static String[] getMalayalamFontNames() {
        return (String[]) FontNameTables.MalayalamFontNames.clone();
    }

    public static String[] getOriyaFontNames() {
        return (String[]) FontNameTables.OriyaFontNames.clone();
    }

    public static String[] getSinhalaFontNames() {
        return (String[]) FontNameTables.SinhalaFontNames.clone();
    }

    public static String[] getSurrogateFontNames() {
        return (String[]) FontNameTables.SurrogateFontNames.clone();
    }

    public static String[] getHangulSyllablesFontNames() {
        return (String[]) FontNameTables.HangulSyllablesFontNames.clone();
    }

    public static String[] getJapaneseFontNames() {
        return (String[]) FontNameTables.JapaneseFontNames.clone();
    }

    /**
     * Holds the single name taken from the sans-serif locator when FontNameTables initializes.
     */
    public static String[] getFallbackFontNames() {
        return (String[]) FontNameTables.FallbackFontNames.clone();
    }

    /**
     * Last row of buildFontNames, so these are also the names loaded for the null block.
     */
    public static String[] getUnicodeFontNames() {
        return (String[]) FontNameTables.UnicodeFontNames.clone();
    }

    /**
     * Gets an array of unicode ranges for font fallback. Each range holds the
     * first code point, the last code point and a code point used to test
     * whether a font can display the range.
     *
     * @param scriptBlock
     *            script block.
     * @return Unicode ranges, or null if the block has none.
     */
    public static int[][] getUnicodeRanges(ScriptBlock scriptBlock) {
        // Each returned row is {first, last, sample}, and this class reads only the sample at
        // index 2: a font passes for the block when canDisplay is true for the sample of every
        // row. For example, ARABIC yields three rows, so a font must display 0x0600, 0xFB50 and
        // 0xFE70.
        int cjkStart = 0x4E00;
        int cjkEnd = 0x9FCF;
        int cjkSample = 0x4E00;
        int cjkCompatStart = 0xF900;
        int cjkCompatEnd = 0xFAFF;
        int cjkCompatSample = 0xF900;
        int arabicStart = 0x0600;
        int arabicEnd = 0x06FF;
        int arabicSample = 0x0600;
        int arabicFormsAStart = 0xFB50;
        int arabicFormsAEnd = 0xFDFF;
        int arabicFormsASample = 0xFB50;
        int arabicFormsBStart = 0xFE70;
        int arabicFormsBEnd = 0xFEFF;
        int arabicFormsBSample = 0xFE70;
        int thaiStart = 0x0E00;
        int thaiEnd = 0x0E30;
        int thaiSample = 0x0E01;
        int thaiTailStart = 0x0E4F;
        int thaiTailEnd = 0x0E7F;
        // The Thai, Thai tail and THAI_EXTRA rows all test 0x0E01, so any one font passes or fails
        // all three in the same way.
        int thaiTailSample = 0x0E01;
        int thaiExtraStart = 0x0E31;
        int thaiExtraEnd = 0x0E4E;
        int thaiExtraSample = 0x0E01;
        int devanagariStart = 0x0900;
        int devanagariEnd = 0x097F;
        int devanagariSample = 0x0904;
        int devanagariExtStart = 0xA8E0;
        int devanagariExtEnd = 0xA8FF;
        int devanagariExtSample = 0xA8E0;
        int tamilStart = 0x0B80;
        int tamilEnd = 0x0BFF;
        int tamilSample = 0x0B82;
        int teluguStart = 0x0C00;
        int teluguEnd = 0x0C7F;
        int teluguSample = 0x0C00;
        int tibetanStart = 0x0F00;
        int tibetanEnd = 0x0FFF;
        int tibetanSample = 0x0F00;
        int mongolianStart = 0x1800;
        int mongolianEnd = 0x18AF;
        int mongolianSample = 0x1800;
        int ethiopicStart = 0x1200;
        int ethiopicEnd = 0x137F;
        int ethiopicSample = 0x1200;
        int syriacStart = 0x0700;
        int syriacEnd = 0x074F;
        int syriacSample = 0x0710;
        int thaanaStart = 0x0780;
        int thaanaEnd = 0x07BF;
        int thaanaSample = 0x0780;
        int armenianStart = 0x0530;
        int armenianEnd = 0x058F;
        int armenianSample = 0x0531;
        int armenianLigaturesStart = 0xFB13;
        int armenianLigaturesEnd = 0xFB17;
        int armenianLigaturesSample = 0xFB13;
        int georgianStart = 0x10A0;
        int georgianEnd = 0x10FF;
        int georgianSample = 0x10D0;
        int superscriptStart = 0x2070;
        int superscriptEnd = 0x2071;
        int superscriptSample = 0x2070;
        int superscriptDigitsStart = 0x2074;
        int superscriptDigitsEnd = 0x207F;
        int superscriptDigitsSample = 0x2074;
        int subscriptStart = 0x2080;
        int subscriptEnd = 0x209F;
        int subscriptSample = 0x2080;
        int mathOperatorsStart = 0x2200;
        int mathOperatorsEnd = 0x22FF;
        int mathOperatorsSample = 0x2208;
        int laoStart = 0x0E80;
        int laoEnd = 0x0EFF;
        int laoSample = 0x0E81;
        int khmerStart = 0x1780;
        int khmerEnd = 0x17FF;
        int khmerSample = 0x1780;
        int hiraganaStart = 0x3040;
        int hiraganaEnd = 0x309F;
        int hiraganaSample = 0x3041;
        int katakanaStart = 0x30A0;
        int katakanaEnd = 0x30FF;
        int katakanaSample = 0x30A1;
        int yiStart = 0xA000;
        int yiEnd = 0xA48F;
        int yiSample = 0xA000;
        int cherokeeStart = 0x13A0;
        int cherokeeEnd = 0x13FF;
        int cherokeeSample = 0x13A0;
        int canadianAboriginalStart = 0x1400;
        int canadianAboriginalEnd = 0x167F;
        int canadianAboriginalSample = 0x1401;
        int hangulJamoStart = 0x1100;
        int hangulJamoEnd = 0x11FF;
        int hangulJamoSample = 0x1100;
        int hangulCompatJamoStart = 0x3130;
        int hangulCompatJamoEnd = 0x318E;
        int hangulCompatJamoSample = 0x3131;
        int fullwidthStart = 0xFF01;
        int fullwidthEnd = 0xFF5E;
        int fullwidthSample = 0xFF01;
        int fullwidthSignsStart = 0xFFE0;
        int fullwidthSignsEnd = 0xFFE6;
        int fullwidthSignsSample = 0xFFE0;
        int bengaliStart = 0x0981;
        int bengaliEnd = 0x09FA;
        int bengaliSample = 0x0985;
        int gujaratiStart = 0x0A81;
        int gujaratiEnd = 0x0AF1;
        int gujaratiSample = 0x0A85;
        int kannadaStart = 0x0C82;
        int kannadaEnd = 0x0CF2;
        int kannadaSample = 0x0C85;
        int malayalamStart = 0x0D00;
        int malayalamEnd = 0x0D7F;
        int malayalamSample = 0x0D05;
        int oriyaStart = 0x0B00;
        int oriyaEnd = 0x0B7F;
        int oriyaSample = 0x0B05;
        int sinhalaStart = 0x0D80;
        int sinhalaEnd = 0x0DFF;
        int sinhalaSample = 0x0D85;
        int hangulSyllablesStart = 0xAC00;
        int hangulSyllablesEnd = 0xD7A3;
        int hangulSyllablesSample = 0xAC00;
        int surrogatesStart = 0xD800;
        int surrogatesEnd = 0xDFFF;
        int surrogatesSample = 0xD800;

        // Stays null for a null argument and for any block with no branch below; loadFonts then
        // skips both the coverage check on substitutes and the installed-font search.
        int[][] ranges = null;

        // One row covering 0x21 to 0x7F, tested with 0x21.
        if (scriptBlock == ScriptBlock.LATIN) {
            ranges = new int[][] { new int[] { 0x0021, 0x007F, 0x0021 } };
        }
        else if (scriptBlock == ScriptBlock.CJK) {
            ranges = new int[][] { new int[] { cjkStart, cjkEnd, cjkSample },
                    new int[] { cjkCompatStart, cjkCompatEnd, cjkCompatSample } };
        }
        else if (scriptBlock == ScriptBlock.ARABIC) {
            ranges = new int[][] { new int[] { arabicStart, arabicEnd, arabicSample },
                    new int[] { arabicFormsAStart, arabicFormsAEnd, arabicFormsASample },
                    new int[] { arabicFormsBStart, arabicFormsBEnd, arabicFormsBSample } };
        }
        else if (scriptBlock == ScriptBlock.THAI) {
            ranges = new int[][] { new int[] { thaiStart, thaiEnd, thaiSample },
                    new int[] { thaiTailStart, thaiTailEnd, thaiTailSample } };
        }
        else if (scriptBlock == ScriptBlock.THAI_EXTRA) {
            ranges = new int[][] { new int[] { thaiExtraStart, thaiExtraEnd, thaiExtraSample } };
        }
        else if (scriptBlock == ScriptBlock.HINDI) {
            // Devanagari and its extension: a font must display both 0x0904 and 0xA8E0.
            ranges = new int[][] { new int[] { devanagariStart, devanagariEnd, devanagariSample },
                    new int[] { devanagariExtStart, devanagariExtEnd, devanagariExtSample } };
        }
        else if (scriptBlock == ScriptBlock.TAMIL) {
            ranges = new int[][] { new int[] { tamilStart, tamilEnd, tamilSample } };
        }
        else if (scriptBlock == ScriptBlock.TELUGU) {
            ranges = new int[][] { new int[] { teluguStart, teluguEnd, teluguSample } };
        }
        else if (scriptBlock == ScriptBlock.TIBET) {
            ranges = new int[][] { new int[] { tibetanStart, tibetanEnd, tibetanSample } };
        }
        else if (scriptBlock == ScriptBlock.MONGOL) {
            ranges = new int[][] { new int[] { mongolianStart, mongolianEnd, mongolianSample } };
        }
        else if (scriptBlock == ScriptBlock.ETHIOPIC) {
            ranges = new int[][] { new int[] { ethiopicStart, ethiopicEnd, ethiopicSample } };
        }
        else if (scriptBlock == ScriptBlock.SYRIAC) {
            ranges = new int[][] { new int[] { syriacStart, syriacEnd, syriacSample } };
        }
        else if (scriptBlock == ScriptBlock.THAANA) {
            ranges = new int[][] { new int[] { thaanaStart, thaanaEnd, thaanaSample } };
        }
        else if (scriptBlock == ScriptBlock.ARMENIAN) {
            ranges = new int[][] { new int[] { armenianStart, armenianEnd, armenianSample },
                    new int[] { armenianLigaturesStart, armenianLigaturesEnd, armenianLigaturesSample } };
        }
        else if (scriptBlock == ScriptBlock.GEORGIAN) {
            ranges = new int[][] { new int[] { georgianStart, georgianEnd, georgianSample } };
        }
        else if (scriptBlock == ScriptBlock.SUPERSCRIPT) {
            // Superscript covers 0x2070 to 0x2071 and 0x2074 to 0x207F, so a font must display
            // both 0x2070 and 0x2074.
            ranges = new int[][] { new int[] { superscriptStart, superscriptEnd, superscriptSample },
                    new int[] { superscriptDigitsStart, superscriptDigitsEnd, superscriptDigitsSample } };
        }
        else if (scriptBlock == ScriptBlock.SUBSCRIPT) {
            ranges = new int[][] { new int[] { subscriptStart, subscriptEnd, subscriptSample } };
        }
        else if (scriptBlock == ScriptBlock.MATHEMATICAL_OPERATORS) {
            ranges = new int[][] { new int[] { mathOperatorsStart, mathOperatorsEnd, mathOperatorsSample } };
        }
        else if (scriptBlock == ScriptBlock.LAO) {
            ranges = new int[][] { new int[] { laoStart, laoEnd, laoSample } };
        }
        else if (scriptBlock == ScriptBlock.KHMER) {
            ranges = new int[][] { new int[] { khmerStart, khmerEnd, khmerSample } };
        }
        else if (scriptBlock == ScriptBlock.HIRAGANA) {
            ranges = new int[][] { new int[] { hiraganaStart, hiraganaEnd, hiraganaSample } };
        }
        else if (scriptBlock == ScriptBlock.KATAKANA) {
            ranges = new int[][] { new int[] { katakanaStart, katakanaEnd, katakanaSample } };
        }
        else if (scriptBlock == ScriptBlock.YI_SYLLABLES) {
            ranges = new int[][] { new int[] { yiStart, yiEnd, yiSample } };
        }
        else if (scriptBlock == ScriptBlock.CHEROKEE) {
            ranges = new int[][] { new int[] { cherokeeStart, cherokeeEnd, cherokeeSample } };
        }
        else if (scriptBlock == ScriptBlock.CANADIAN_ABORIGINAL) {
            ranges = new int[][] { new int[] { canadianAboriginalStart, canadianAboriginalEnd,
                    canadianAboriginalSample } };
        }
        else if (scriptBlock == ScriptBlock.HANGUL_JAMO) {
            // Hangul jamo and compatibility jamo: a font must display both 0x1100 and 0x3131.
            ranges = new int[][] { new int[] { hangulJamoStart, hangulJamoEnd, hangulJamoSample },
                    new int[] { hangulCompatJamoStart, hangulCompatJamoEnd, hangulCompatJamoSample } };
        }
        else if (scriptBlock == ScriptBlock.FULLWIDTH) {
            // Fullwidth forms and fullwidth signs: a font must display both 0xFF01 and 0xFFE0.
            ranges = new int[][] { new int[] { fullwidthStart, fullwidthEnd, fullwidthSample },
                    new int[] { fullwidthSignsStart, fullwidthSignsEnd, fullwidthSignsSample } };
        }
        else if (scriptBlock == ScriptBlock.BENGALI) {
            ranges = new int[][] { new int[] { bengaliStart, bengaliEnd, bengaliSample } };
        }
        else if (scriptBlock == ScriptBlock.GUJARATI) {
            ranges = new int[][] { new int[] { gujaratiStart, gujaratiEnd, gujaratiSample } };
        }
        else if (scriptBlock == ScriptBlock.KANNADA) {
            ranges = new int[][] { new int[] { kannadaStart, kannadaEnd, kannadaSample } };
        }
        else if (scriptBlock == ScriptBlock.MALAYALAM) {
            ranges = new int[][] { new int[] { malayalamStart, malayalamEnd, malayalamSample } };
        }
        else if (scriptBlock == ScriptBlock.ORIYA) {
            ranges = new int[][] { new int[] { oriyaStart, oriyaEnd, oriyaSample } };
        }
        else if (scriptBlock == ScriptBlock.SINHALA) {
            ranges = new int[][] { new int[] { sinhalaStart, sinhalaEnd, sinhalaSample } };
        }
        else if (scriptBlock == ScriptBlock.HANGUL_SYLLABLES) {
            ranges = new int[][] { new int[] { hangulSyllablesStart, hangulSyllablesEnd, hangulSyllablesSample } };
        }
        else if (scriptBlock == ScriptBlock.HIGH_AND_LOW_SURROGATES) {
            ranges = new int[][] { new int[] { surrogatesStart, surrogatesEnd, surrogatesSample } };
        }

        return ranges;
    }

    /**
     * Gets the scale.
     *
     * @param scriptBlock
     *            Script block.
     * @return Scale.
     */
    public float getScale(ScriptBlock scriptBlock) {
        // Checks containsKey first, because unboxing the null that get returns for a missing key
        // would throw.
        if (this.scaleByBlock.containsKey(scriptBlock)) {
            return this.scaleByBlock.get(scriptBlock);
        }

        // 1 means no scaling for any block without an entry.
        return 1f;
    }

    /**
     * Loads the fonts.
     *
     * @param scriptBlock
     *            Script block.
     * @return Fonts.
     */
    private Font[] loadFonts(ScriptBlock scriptBlock) {
        int[][] ranges;

        // A null block reads the last names row, and any other block reads the row at its ordinal;
        // an ordinal at or beyond the row count would throw ArrayIndexOutOfBoundsException.
        String[] fontNameSet = (scriptBlock == null) ? fontNames[fontNames.length - 1] : fontNames[scriptBlock.ordinal()];
        // One slot per candidate name, filled in name order, so the row has as many fonts as there
        // are names unless the installed-font search replaces it.
        Font[] fonts = new Font[fontNameSet.length];

        int index;
        int i;

        // Becomes true once any candidate either loads under its own name or is a substitute that
        // displays every range sample.
        boolean gotFont = false;

        ranges = getUnicodeRanges(scriptBlock);

        for (index = 0; index < fonts.length; index++) {
            // Each candidate is requested through FontFactory with the shared source; the name
            // check below tells whether the requested family or another font came back.
            Font font = FontFactory.createFont(fontNameSet[index], 10f, fontSource);

            // The requested font was found under its own name
            if (font.getName().equals(fontNameSet[index])) {
                // The requested family came back, so the block counts as served and no samples are
                // tested for this font.
                gotFont = true;
            }
            else {
                // Another font was substituted. Check that it supports chars from needed ranges.
                boolean supportsChars = true;

                // Without ranges a substitute can never count, so gotFont is not set by it.
                if (ranges != null) {
                    for (i = 0; i < ranges.length; i++) {
                        // The loop does not stop at the first failure; any sample the font cannot
                        // display clears supportsChars.
                        if (!font.canDisplay(ranges[i][2])) {
                            supportsChars = false;
                        }
                    }

                    // A substitute that covers every sample also marks the block as served, so the
                    // installed-font search is skipped.
                    if (supportsChars) {
                        gotFont = true;
                    }
                }
            }

            // The font is stored whether or not it passed, so the row can hold substitutes that
            // failed the check.
            fonts[index] = font;
        }

        // Runs only when no candidate succeeded and the block has ranges. Example: for TAMIL, if
        // Latha comes back as a substitute that cannot display 0x0B82, every installed family is
        // tried instead.
        if (!gotFont && ranges != null) {
            Font[] loadedFonts = loadFontsForRanges(ranges, fontSource);

            // An empty search result keeps the unchecked substitutes rather than leaving the block
            // with no fonts.
            if (loadedFonts.length > 0) {
                fonts = loadedFonts;
            }
        }

        return fonts;
    }

    /**
     * Loads the fonts for ranges specified.
     *
     * @param ranges
     *            Ranges.
     * @param fontSource
     *            Font source.
     * @return Installed fonts that can display all ranges.
     */
    private Font[] loadFontsForRanges(int[][] ranges, FontSource fontSource) {
        // Collects, in snapshot order, each installed family that displays the sample of every
        // range.
        List<Font> fonts = new ArrayList<Font>();

        // The snapshot comes from the source passed in; the only caller passes the static
        // fontSource.
        QrCodeLocator[] installedFonts = fontSource.getSnapshot();

        for (QrCodeLocator installedFont : installedFonts) {
            // Each installed family is created by name through FontFactory, as in loadFonts.
            Font font = FontFactory.createFont(installedFont.getFamilyName(), 10f, fontSource);

            boolean supportsChars = true;

            // Same sample test as loadFonts: ranges[i][2] for each row, with no early exit.
            for (int i = 0; i < ranges.length; i++) {
                if (!font.canDisplay(ranges[i][2])) {
                    supportsChars = false;
                }
            }

            // Kept only when every sample passed.
            if (supportsChars) {
                fonts.add(font);
            }
        }

        // Returns an empty array when nothing matches, and loadFonts then keeps its original row.
        return fonts.toArray(new Font[0]);
    }
}
