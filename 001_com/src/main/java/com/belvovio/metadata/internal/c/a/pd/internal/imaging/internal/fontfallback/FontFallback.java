/*
 * Builds and caches, for each writing system, the list of AWT fonts to try when text in that
 * script must be drawn. The private constructor first copies the preferred family-name lists into
 * fontNames: one row per UnicodeScript in declaration order, plus a final catch-all row. It then
 * turns each row into Font objects with loadFonts, which tests sample code points taken from
 * getUnicodeRanges. If no preferred font in a row qualifies, that row is replaced by every
 * installed family that can display the samples. One shared instance is built lazily by
 * getInstance, and changing or resetting the static FontConfig drops it so the next call rebuilds
 * the tables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.DefaultFontSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.FontConfig;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontFallback {
    /**
     * Used by every font creation and installed-family lookup in loadFonts; it is replaced only
     * through the two static setters, which also discard the cached instance.
     */
    private static FontConfig defaultSettings = new DefaultFontSettings();
    /**
     * Null means the next getInstance call builds fresh tables from the current defaultSettings.
     */
    private static FontFallback instance = null;
    /**
     * One row of created fonts per UnicodeScript ordinal, with the last row for a null script;
     * filled once in the constructor.
     */
    private Font[][] fonts;
    /**
     * Preferred family names, in the same row layout as fonts; loadFonts reads this field, so it
     * must be filled before fonts.
     */
    private String[][] fontNames;
    /**
     * Per-script size factors read by getScale; it starts empty, so a script without an entry gets
     * the default.
     */
    private Map<UnicodeScript, Float> scales;

    /**
     * Objects that callers already hold keep their old tables; only later getInstance calls see
     * tables built with the new config.
     */
    public static void setDefaultSettings(FontConfig fontConfig) {
        FontFallback.defaultSettings = fontConfig;
        FontFallback.instance = null;
    }

    /**
     * Installs a new DefaultFontSettings and, like setDefaultSettings, makes the next getInstance
     * rebuild.
     */
    public static void resetDefaultSettings() {
        FontFallback.defaultSettings = new DefaultFontSettings();
        FontFallback.instance = null;
    }

    /**
     * The first call creates a font for every listed name and may scan all installed families, so
     * it can be slow.
     */
    public static FontFallback getInstance() {
        if (FontFallback.instance == null) {
            FontFallback.instance = new FontFallback();
        }
        return FontFallback.instance;
    }

    /**
     * Order matters: initFonts calls loadFonts, which indexes this.fontNames, so the names must be
     * assigned before the fonts.
     */
    private FontFallback() {
        this.scales = new HashMap<UnicodeScript, Float>();
        this.fontNames = this.initFontNames();
        this.fonts = this.initFonts();
    }

    /**
     * Row order must follow the UnicodeScript declaration order, because loadFonts picks a row by
     * ordinal. There are 35 rows for the 34 constants, and the extra last row is the one reached
     * with a null script.
     */
    private String[][] initFontNames() {
        return this.fontNames = new String[][]{getCjkFonts(), getArabicFonts(), getThaiFonts(), getHindiFonts(), getTamilFonts(), getTeluguFonts(), getTibetanFonts(), getMongolianFonts(), getEthiopicFonts(), getSyriacFonts(), getThaanaFonts(), getArmenianFonts(), getGeorgianFonts(), getSuperscriptFonts(), getSubscriptFonts(), getLaoFonts(), getKhmerFonts(), getThaiExtraFonts(), getHiraganaFonts(), getKatakanaFonts(), getYiFonts(), getCherokeeFonts(), getCanadianAboriginalFonts(), getHangulJamoFonts(), getFullwidthFonts(), getBengaliFonts(), getGujaratiFonts(), getKannadaFonts(), getMalayalamFonts(), getOriyaFonts(), getSinhalaFonts(), getHangulSyllablesFonts(), getHighAndLowSurrogatesFonts(), getLatinFonts(), getFallbackFonts()};
    }

    private Font[][] initFonts() {
        // Calls loadFonts in the same order as initFontNames, once per script and then with null
        // for the catch-all row, so fonts[k] lines up with fontNames[k].
        return new Font[][]{this.loadFonts(UnicodeScript.CJK), this.loadFonts(UnicodeScript.ARABIC), this.loadFonts(UnicodeScript.THAI), this.loadFonts(UnicodeScript.HINDI), this.loadFonts(UnicodeScript.TAMIL), this.loadFonts(UnicodeScript.TELUGU), this.loadFonts(UnicodeScript.TIBET), this.loadFonts(UnicodeScript.MONGOL), this.loadFonts(UnicodeScript.ETHIOPIC), this.loadFonts(UnicodeScript.SYRIAC), this.loadFonts(UnicodeScript.THAANA), this.loadFonts(UnicodeScript.ARMENIAN), this.loadFonts(UnicodeScript.GEORGIAN), this.loadFonts(UnicodeScript.SUPERSCRIPT), this.loadFonts(UnicodeScript.SUBSCRIPT), this.loadFonts(UnicodeScript.LAO), this.loadFonts(UnicodeScript.KHMER), this.loadFonts(UnicodeScript.THAI_EXTRA), this.loadFonts(UnicodeScript.HIRAGANA), this.loadFonts(UnicodeScript.KATAKANA), this.loadFonts(UnicodeScript.YI_SYLLABLES), this.loadFonts(UnicodeScript.CHEROKEE), this.loadFonts(UnicodeScript.CANADIAN_ABORIGINAL), this.loadFonts(UnicodeScript.HANGUL_JAMO), this.loadFonts(UnicodeScript.FULLWIDTH), this.loadFonts(UnicodeScript.BENGALI), this.loadFonts(UnicodeScript.GUJARATI), this.loadFonts(UnicodeScript.KANNADA), this.loadFonts(UnicodeScript.MALAYALAM), this.loadFonts(UnicodeScript.ORIYA), this.loadFonts(UnicodeScript.SINHALA), this.loadFonts(UnicodeScript.HANGUL_SYLLABLES), this.loadFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES), this.loadFonts(UnicodeScript.LATIN), this.loadFonts(null)};
    }

    /**
     * Returns the cached table itself, not a copy, so every caller of the same instance shares
     * these rows.
     */
    public String[][] getFontNames() {
        return this.fontNames;
    }

    /**
     * Also returns the shared table directly, so changes to a row are seen by every caller of this
     * instance.
     */
    public Font[][] getFonts() {
        return this.fonts;
    }

    /**
     * Array clone gives the caller a new top-level array, so replacing an entry does not alter the
     * shared table; each getter below follows the same pattern.
     */
    public static String[] getDefaultFonts() {
        return DxfTableCollection.symbolFonts.clone();
    }

    public static String[] getCjkFonts() {
        return DxfTableCollection.japaneseFonts.clone();
    }

    public static String[] getSecondaryFonts() {
        return DxfTableCollection.chineseExtBFonts.clone();
    }

    public static String[] getArabicFonts() {
        return DxfTableCollection.westernFonts.clone();
    }

    public static String[] getThaiFonts() {
        return DxfTableCollection.thaiFonts.clone();
    }

    public static String[] getHindiFonts() {
        return DxfTableCollection.devanagariFonts.clone();
    }

    public static String[] getTamilFonts() {
        return DxfTableCollection.tamilFonts.clone();
    }

    public static String[] getTeluguFonts() {
        return DxfTableCollection.teluguFonts.clone();
    }

    public static String[] getTibetanFonts() {
        return DxfTableCollection.tibetanFonts.clone();
    }

    public static String[] getMongolianFonts() {
        return DxfTableCollection.mongolianFonts.clone();
    }

    public static String[] getEthiopicFonts() {
        return DxfTableCollection.ethiopicFonts.clone();
    }

    public static String[] getSyriacFonts() {
        return DxfTableCollection.syriacFonts.clone();
    }

    public static String[] getThaanaFonts() {
        return DxfTableCollection.thaanaFonts.clone();
    }

    public static String[] getArmenianFonts() {
        return DxfTableCollection.armenianFonts.clone();
    }

    public static String[] getGeorgianFonts() {
        return DxfTableCollection.armenianFallbackFonts.clone();
    }

    public static String[] getSuperscriptFonts() {
        return DxfTableCollection.latinUiFonts.clone();
    }

    public static String[] getSubscriptFonts() {
        return DxfTableCollection.latinFallbackFonts.clone();
    }

    public static String[] getLaoFonts() {
        return DxfTableCollection.laoFonts.clone();
    }

    public static String[] getKhmerFonts() {
        return DxfTableCollection.khmerFonts.clone();
    }

    public static String[] getThaiExtraFonts() {
        return DxfTableCollection.genericFamilyFonts.clone();
    }

    public static String[] getHiraganaFonts() {
        return DxfTableCollection.cjkFonts.clone();
    }

    public static String[] getKatakanaFonts() {
        return DxfTableCollection.cjkUiFonts.clone();
    }

    public static String[] getYiFonts() {
        return DxfTableCollection.yiFonts.clone();
    }

    public static String[] getCherokeeFonts() {
        return DxfTableCollection.cherokeeFonts.clone();
    }

    public static String[] getCanadianAboriginalFonts() {
        return DxfTableCollection.canadianFonts.clone();
    }

    public static String[] getHangulJamoFonts() {
        return DxfTableCollection.koreanFonts.clone();
    }

    public static String[] getFullwidthFonts() {
        return DxfTableCollection.japaneseUiFonts.clone();
    }

    public static String[] getBengaliFonts() {
        return DxfTableCollection.bengaliFonts.clone();
    }

    public static String[] getGujaratiFonts() {
        return DxfTableCollection.gujaratiFonts.clone();
    }

    public static String[] getKannadaFonts() {
        return DxfTableCollection.kannadaFonts.clone();
    }

    public static String[] getMalayalamFonts() {
        return DxfTableCollection.malayalamFonts.clone();
    }

    public static String[] getOriyaFonts() {
        return DxfTableCollection.oriyaFonts.clone();
    }

    public static String[] getSinhalaFonts() {
        return DxfTableCollection.sinhalaFonts.clone();
    }

    public static String[] getHighAndLowSurrogatesFonts() {
        return DxfTableCollection.cjkSymbolFonts.clone();
    }

    public static String[] getHangulSyllablesFonts() {
        return DxfTableCollection.koreanFallbackFonts.clone();
    }

    public static String[] getLatinFonts() {
        return DxfTableCollection.defaultFonts.clone();
    }

    public static String[] getFallbackFonts() {
        return DxfTableCollection.unicodeFallbackFonts.clone();
    }

    // Each range is {first code point, last code point, code point used to test whether a font supports it}.
    public static int[][] getUnicodeRanges(final UnicodeScript script) {
        final int start0 = 19968;
        final int end0 = 40911;
        final int canDisplayArg0 = 19968;
        final int start2 = 63744;
        final int end2 = 64255;
        final int canDisplayArg2 = 63744;
        final int start3 = 131072;
        final int end3 = 173791;
        final int canDisplayArg3 = 131072;
        final int start4 = 1536;
        final int end4 = 1791;
        final int canDisplayArg4 = 1536;
        final int start5 = 64336;
        final int end5 = 65023;
        final int canDisplayArg5 = 64336;
        final int start6 = 65136;
        final int end6 = 65279;
        final int canDisplayArg6 = 65136;
        final int start7 = 3584;
        final int end7 = 3632;
        final int canDisplayArg7 = 3585;
        final int start8 = 3663;
        final int end8 = 3711;
        final int canDisplayArg8 = 3585;
        final int start10 = 3633;
        final int end10 = 3662;
        final int canDisplayArg10 = 3585;
        final int start11 = 2304;
        final int end11 = 2431;
        final int canDisplayArg11 = 2308;
        final int start12 = 43232;
        final int end12 = 43263;
        final int canDisplayArg12 = 43232;
        final int start13 = 2944;
        final int end13 = 3071;
        final int canDisplayArg13 = 2946;
        final int start14 = 3072;
        final int end14 = 3199;
        final int canDisplayArg14 = 3072;
        final int start15 = 3840;
        final int end15 = 4095;
        final int canDisplayArg15 = 3840;
        final int start16 = 6144;
        final int end16 = 6319;
        final int canDisplayArg16 = 6144;
        final int start17 = 4608;
        final int end17 = 4991;
        final int canDisplayArg17 = 4608;
        final int start18 = 1792;
        final int end18 = 1871;
        final int canDisplayArg18 = 1808;
        final int start19 = 1920;
        final int end19 = 1983;
        final int canDisplayArg19 = 1920;
        final int start20 = 1328;
        final int end20 = 1423;
        final int canDisplayArg20 = 1329;
        final int start21 = 64275;
        final int end21 = 64279;
        final int canDisplayArg21 = 64275;
        final int start22 = 4256;
        final int end22 = 4351;
        final int canDisplayArg22 = 4304;
        final int start23 = 8304;
        final int end23 = 8305;
        final int canDisplayArg23 = 8304;
        final int start24 = 8308;
        final int end24 = 8319;
        final int canDisplayArg24 = 8308;
        final int start25 = 8320;
        final int end25 = 8351;
        final int canDisplayArg25 = 8320;
        final int start26 = 3712;
        final int end26 = 3839;
        final int canDisplayArg26 = 3713;
        final int start27 = 6016;
        final int end27 = 6143;
        final int canDisplayArg27 = 6016;
        final int start28 = 12352;
        final int end28 = 12447;
        final int canDisplayArg28 = 12353;
        final int start29 = 12448;
        final int end29 = 12543;
        final int canDisplayArg29 = 12449;
        final int start30 = 40960;
        final int end30 = 42127;
        final int canDisplayArg30 = 40960;
        final int start31 = 5024;
        final int end31 = 5119;
        final int canDisplayArg31 = 5024;
        final int start32 = 5120;
        final int end32 = 5759;
        final int canDisplayArg32 = 5121;
        final int start33 = 4352;
        final int end33 = 4607;
        final int canDisplayArg33 = 4352;
        final int start34 = 12592;
        final int end34 = 12686;
        final int canDisplayArg34 = 12593;
        final int start35 = 65281;
        final int end35 = 65374;
        final int canDisplayArg35 = 65281;
        final int start36 = 65504;
        final int end36 = 65510;
        final int canDisplayArg36 = 65504;
        final int start37 = 2433;
        final int end37 = 2554;
        final int canDisplayArg37 = 2437;
        final int start38 = 2689;
        final int end38 = 2801;
        final int canDisplayArg38 = 2693;
        final int start39 = 3202;
        final int end39 = 3314;
        final int canDisplayArg39 = 3205;
        final int start40 = 3328;
        final int end40 = 3455;
        final int canDisplayArg40 = 3333;
        final int start41 = 2816;
        final int end41 = 2943;
        final int canDisplayArg41 = 2821;
        final int start42 = 3456;
        final int end42 = 3583;
        final int canDisplayArg42 = 3461;
        final int start43 = 44032;
        final int end43 = 55203;
        final int canDisplayArg43 = 44032;
        final int start44 = 55296;
        final int end44 = 57343;
        final int canDisplayArg44 = 55296;
        // Only the third entry of each triple is read by loadFonts and findDisplayableFonts. A
        // font qualifies only if it can display every probe in the returned array; for CJK that
        // means both 19968 and 63744.
        if (script == UnicodeScript.LATIN) {
            // Latin is tested with a single probe, 33, from the 33 to 127 range.
            return new int[][]{{33, 127, 33}};
        }
        if (script == UnicodeScript.CJK) {
            return new int[][]{{19968, 40911, 19968}, {63744, 64255, 63744}};
        }
        if (script == UnicodeScript.ARABIC) {
            return new int[][]{{1536, 1791, 1536}, {64336, 65023, 64336}, {65136, 65279, 65136}};
        }
        if (script == UnicodeScript.THAI) {
            // Both THAI ranges, and the THAI_EXTRA range below, use 3585 as the probe, so a font
            // that passes one of these scripts passes the others too.
            return new int[][]{{3584, 3632, 3585}, {3663, 3711, 3585}};
        }
        if (script == UnicodeScript.THAI_EXTRA) {
            return new int[][]{{3633, 3662, 3585}};
        }
        if (script == UnicodeScript.HINDI) {
            return new int[][]{{2304, 2431, 2308}, {43232, 43263, 43232}};
        }
        if (script == UnicodeScript.TAMIL) {
            return new int[][]{{2944, 3071, 2946}};
        }
        if (script == UnicodeScript.TELUGU) {
            return new int[][]{{3072, 3199, 3072}};
        }
        if (script == UnicodeScript.TIBET) {
            return new int[][]{{3840, 4095, 3840}};
        }
        if (script == UnicodeScript.MONGOL) {
            return new int[][]{{6144, 6319, 6144}};
        }
        if (script == UnicodeScript.ETHIOPIC) {
            return new int[][]{{4608, 4991, 4608}};
        }
        if (script == UnicodeScript.SYRIAC) {
            return new int[][]{{1792, 1871, 1808}};
        }
        if (script == UnicodeScript.THAANA) {
            return new int[][]{{1920, 1983, 1920}};
        }
        if (script == UnicodeScript.ARMENIAN) {
            return new int[][]{{1328, 1423, 1329}, {64275, 64279, 64275}};
        }
        if (script == UnicodeScript.GEORGIAN) {
            return new int[][]{{4256, 4351, 4304}};
        }
        if (script == UnicodeScript.SUPERSCRIPT) {
            return new int[][]{{8304, 8305, 8304}, {8308, 8319, 8308}};
        }
        if (script == UnicodeScript.SUBSCRIPT) {
            return new int[][]{{8320, 8351, 8320}};
        }
        if (script == UnicodeScript.LAO) {
            return new int[][]{{3712, 3839, 3713}};
        }
        if (script == UnicodeScript.KHMER) {
            return new int[][]{{6016, 6143, 6016}};
        }
        if (script == UnicodeScript.HIRAGANA) {
            return new int[][]{{12352, 12447, 12353}};
        }
        if (script == UnicodeScript.KATAKANA) {
            return new int[][]{{12448, 12543, 12449}};
        }
        if (script == UnicodeScript.YI_SYLLABLES) {
            return new int[][]{{40960, 42127, 40960}};
        }
        if (script == UnicodeScript.CHEROKEE) {
            return new int[][]{{5024, 5119, 5024}};
        }
        if (script == UnicodeScript.CANADIAN_ABORIGINAL) {
            return new int[][]{{5120, 5759, 5121}};
        }
        if (script == UnicodeScript.HANGUL_JAMO) {
            // The two Hangul Jamo ranges have different probes, 4352 and 12593, and a font must
            // display both.
            return new int[][]{{4352, 4607, 4352}, {12592, 12686, 12593}};
        }
        if (script == UnicodeScript.FULLWIDTH) {
            return new int[][]{{65281, 65374, 65281}, {65504, 65510, 65504}};
        }
        if (script == UnicodeScript.BENGALI) {
            return new int[][]{{2433, 2554, 2437}};
        }
        if (script == UnicodeScript.GUJARATI) {
            return new int[][]{{2689, 2801, 2693}};
        }
        if (script == UnicodeScript.KANNADA) {
            return new int[][]{{3202, 3314, 3205}};
        }
        if (script == UnicodeScript.MALAYALAM) {
            return new int[][]{{3328, 3455, 3333}};
        }
        if (script == UnicodeScript.ORIYA) {
            return new int[][]{{2816, 2943, 2821}};
        }
        if (script == UnicodeScript.SINHALA) {
            return new int[][]{{3456, 3583, 3461}};
        }
        if (script == UnicodeScript.HANGUL_SYLLABLES) {
            return new int[][]{{44032, 55203, 44032}};
        }
        if (script == UnicodeScript.HIGH_AND_LOW_SURROGATES) {
            return new int[][]{{55296, 57343, 55296}};
        }
        // Reached only for a null script, since every constant is handled above. The null result
        // makes loadFonts skip both the coverage test and the installed-family scan.
        return null;
    }

    /**
     * The containsKey check avoids unboxing the null that get returns for a missing key. A result
     * of 1.0f leaves the size unchanged.
     */
    public float getScale(final UnicodeScript script) {
        if (this.scales.containsKey(script)) {
            return this.scales.get(script);
        }
        return 1.0f;
    }

    private Font[] loadFonts(final UnicodeScript script) {
        // A null script selects the last, catch-all row; any other script selects its row by
        // ordinal, which relies on the row order set in initFontNames.
        final String[] fontNames = (script == null) ? this.fontNames[this.fontNames.length - 1] : this.fontNames[script.ordinal()];
        final Font[] fonts = new Font[fontNames.length];
        final int[][] unicodeRanges = getUnicodeRanges(script);
        boolean applyToAllFonts = false;
        for (int i = 0; i < fonts.length; ++i) {
            // Every candidate is created at size 10 with the current static settings, even if it
            // later proves unsuitable.
            final Font font = FontHelper2.createFont(fontNames[i], 10.0f, FontFallback.defaultSettings);
            // A font whose reported name equals the requested name counts as found without any
            // coverage check. Otherwise it counts only if it can display every probe code point of
            // the script.
            if (font.getName().equals(fontNames[i])) {
                // Once any font in the row qualifies, the whole preferred row is kept, including
                // entries that failed the check.
                applyToAllFonts = true;
            } else if (unicodeRanges != null) {
                boolean canDisplayAll = true;
                for (int j = 0; j < unicodeRanges.length; ++j) {
                    if (!font.canDisplay(unicodeRanges[j][2])) {
                        canDisplayAll = false;
                    }
                }
                if (canDisplayAll) {
                    applyToAllFonts = true;
                }
            }
            // Each created font is stored whether or not it qualified, so the array keeps the
            // length and order of the name row.
            fonts[i] = font;
        }
        // None of the preferred fonts is usable: fall back to any installed family covering the ranges.
        if (!applyToAllFonts && unicodeRanges != null) {
            // The scan runs only when no preferred font qualified. For example, if every ARABIC
            // candidate reports a different name and cannot display 1536, 64336 and 65136, every
            // installed family that can display all three is used instead.
            final Font[] fontsArray = this.findDisplayableFonts(unicodeRanges, FontFallback.defaultSettings);
            if (fontsArray.length > 0) {
                return fontsArray;
            }
        }
        // Reached when some font qualified, when the script is null (so there are no ranges), or
        // when the scan found no installed family.
        return fonts;
    }

    /**
     * Scans every installed family reported by the config and keeps those that can display each
     * probe code point.
     */
    private Font[] findDisplayableFonts(final int[][] unicodeRanges, final FontConfig fontConfig) {
        final List<Font> item = new ArrayList<>();
        final FontFamily[] families = fontConfig.getInstalledFamilies();
        for (final FontFamily fontFamily : families) {
            // Created at the same size 10 as in loadFonts, through the same config that listed the
            // families.
            final Font font = FontHelper2.createFont(fontFamily.getFamilyName(), 10.0f, fontConfig);
            boolean canDisplayAll = true;
            for (int j = 0; j < unicodeRanges.length; ++j) {
                if (!font.canDisplay(unicodeRanges[j][2])) {
                    canDisplayAll = false;
                }
            }
            if (canDisplayAll) {
                item.add(font);
            }
        }
        // The order follows getInstalledFamilies; the array is empty when no family passes, and
        // loadFonts then keeps its preferred row.
        return item.toArray(new Font[0]);
    }

}
