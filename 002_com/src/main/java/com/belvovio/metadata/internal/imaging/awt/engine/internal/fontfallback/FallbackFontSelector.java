package com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fontcatalog.DefaultFontProvider;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fontcatalog.FontCatalog;
import com.belvovio.metadata.internal.c.a.i.internal.font2.FontUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds, for each script, candidate font family names and the loaded fonts. The arrays are indexed
 * by ScriptType ordinal, and one extra last entry holds the fallback.
 */
public class FallbackFontSelector {
    /**
     * The font catalog containing the platform available fonts.
     */

    private static FontCatalog fontCatalog = new DefaultFontProvider();

    /**
     * The singleton instance.
     */
    private static FallbackFontSelector instance = null;

    /**
     * The scripts weights, families and fonts.
     */
    private Map<ScriptType, Float> scriptWeights = new HashMap<ScriptType, Float>();
    private String[][] scriptFamilies;
    private Font[][] scriptFonts;

    /**
     * Creates the singleton instance.
     */
    private FallbackFontSelector() {
        // The families must be built before the fonts, because createScriptFonts reads
        // scriptFamilies.
        this.scriptFamilies = createFamilies();
        this.scriptFonts = createFonts();
    }

    /**
     * Gets the singleton instance.
     *
     * @return The singleton instance.
     */
    public static FallbackFontSelector getInstance() {
        // The instance is created lazily, with no synchronization.
        if (instance == null) {
            instance = new FallbackFontSelector();
        }

        return instance;
    }

    /**
     * Creates the family arrays.
     *
     * @return The scripts families.
     */
    private String[][] createFamilies() {
        // The order must match the ScriptType declaration order, and the fallback families go
        // last, at index values().length.
        scriptFamilies = new String[][]
                {
                        getCjkFamilies(), getArabicFamilies(), getThaiFamilies(), getHindiFamilies(),
                        getTamilFamilies(), getTeluguFamilies(), getTibetFamilies(), getMongolFamilies(),
                        getEthiopicFamilies(), getSyriacFamilies(), getThaanaFamilies(), getArmenianFamilies(),
                        getGeorgianFamilies(), getSuperscriptFamilies(), getSubscriptFamilies(),
                        getLaoFamilies(), getKhmerFamilies(), getThaiExtraFamilies(), getHiraganaFamilies(),
                        getKatakanaFamilies(), getYiFamilies(), getCherokeeFamilies(),
                        getCanadianAboriginalFamilies(), getHangulJamoFamilies(), getFullwidthFamilies(),
                        getBengaliFamilies(), getGujaratiFamilies(), getKannadaFamilies(), getMalayalamFamilies(),
                        getOriyaFamilies(), getSinhalaFamilies(), getHangulSyllableFamilies(), getHighAndLowSurrogateFamilies(),
                        getLatinFamilies(), getFallbackFamilies()
                };

        return scriptFamilies;
    }

    /**
     * Creates the font arrays.
     *
     * @return The scripts fonts.
     */
    private Font[][] createFonts() {
        // The entries use the same order as the families. A null script selects the last,
        // fallback, family list.
        return new Font[][]
                {
                        createScriptFonts(ScriptType.CJK), createScriptFonts(ScriptType.ARABIC), createScriptFonts(ScriptType.THAI), createScriptFonts(ScriptType.HINDI),
                        createScriptFonts(ScriptType.TAMIL), createScriptFonts(ScriptType.TELUGU), createScriptFonts(ScriptType.TIBET), createScriptFonts(ScriptType.MONGOL),
                        createScriptFonts(ScriptType.ETHIOPIC), createScriptFonts(ScriptType.SYRIAC), createScriptFonts(ScriptType.THAANA), createScriptFonts(ScriptType.ARMENIAN),
                        createScriptFonts(ScriptType.GEORGIAN), createScriptFonts(ScriptType.SUPERSCRIPT), createScriptFonts(ScriptType.SUBSCRIPT),
                        createScriptFonts(ScriptType.LAO), createScriptFonts(ScriptType.KHMER), createScriptFonts(ScriptType.THAI_EXTRA), createScriptFonts(ScriptType.HIRAGANA),
                        createScriptFonts(ScriptType.KATAKANA), createScriptFonts(ScriptType.YI_SYLLABLES), createScriptFonts(ScriptType.CHEROKEE),
                        createScriptFonts(ScriptType.CANADIAN_ABORIGINAL), createScriptFonts(ScriptType.HANGUL_JAMO), createScriptFonts(ScriptType.FULLWIDTH),
                        createScriptFonts(ScriptType.BENGALI), createScriptFonts(ScriptType.GUJARATI), createScriptFonts(ScriptType.KANNADA), createScriptFonts(ScriptType.MALAYALAM),
                        createScriptFonts(ScriptType.ORIYA), createScriptFonts(ScriptType.SINHALA), createScriptFonts(ScriptType.HANGUL_SYLLABLES),
                        createScriptFonts(ScriptType.HIGH_AND_LOW_SURROGATES), createScriptFonts(ScriptType.LATIN), createScriptFonts(null)
                };
    }

    /**
     * Gets the scripts families.
     *
     * @return The scripts families
     */
    public String[][] getFamilies() {
        // This returns the internal array itself, so callers share it.
        return this.scriptFamilies;
    }

    /**
     * Gets the scripts fonts.
     *
     * @return The scripts fonts.
     */
    public Font[][] getFonts() {
        return this.scriptFonts;
    }

    // The Extra subset.
    public static String[] getExtraFamilies() {
        // Every getter below returns a clone, so callers cannot change the FamilyNames arrays.
        return (String[]) (FamilyNames.EXTRA.clone());
    }

    // The font families corresponding to each script.
    // For the CJK subset.
    public static String[] getCjkFamilies() {
        return (String[]) (FamilyNames.CJK.clone());
    }

    // For the Arabic subset.
    public static String[] getArabicFamilies() {
        return (String[]) (FamilyNames.ARABIC.clone());
    }

    // For the Thai subset.
    public static String[] getThaiFamilies() {
        return (String[]) (FamilyNames.THAI.clone());
    }

    // For the Hindi subset.
    public static String[] getHindiFamilies() {
        return (String[]) (FamilyNames.HINDI.clone());
    }

    // For the Tamil subset.
    public static String[] getTamilFamilies() {
        return (String[]) (FamilyNames.TAMIL.clone());
    }

    // For the Telugu subset.
    public static String[] getTeluguFamilies() {
        return (String[]) (FamilyNames.TELUGU.clone());
    }

    // For the Tibetan subset.
    public static String[] getTibetFamilies() {
        return (String[]) (FamilyNames.TIBET.clone());
    }

    // For the Mongolian subset.
    public static String[] getMongolFamilies() {
        return (String[]) (FamilyNames.MONGOL.clone());
    }

    // For the Ethiopic subset.
    public static String[] getEthiopicFamilies() {
        return (String[]) (FamilyNames.ETHIOPIC.clone());
    }

    // For the Syriac subset.
    public static String[] getSyriacFamilies() {
        return (String[]) (FamilyNames.SYRIAC.clone());
    }

    // For the Thaana subset.
    public static String[] getThaanaFamilies() {
        return (String[]) (FamilyNames.THAANA.clone());
    }

    // For the Armenian subset.
    public static String[] getArmenianFamilies() {
        return (String[]) (FamilyNames.ARMENIAN.clone());
    }

    // For the Georgian subset.
    public static String[] getGeorgianFamilies() {
        return (String[]) (FamilyNames.GEORGIAN.clone());
    }

    // For the SuperScript subset.
    public static String[] getSuperscriptFamilies() {
        return (String[]) (FamilyNames.SUPERSCRIPT.clone());
    }

    // For the SubScript subset.
    public static String[] getSubscriptFamilies() {
        return (String[]) (FamilyNames.SUBSCRIPT.clone());
    }

    // For the Lao subset.
    public static String[] getLaoFamilies() {
        return (String[]) (FamilyNames.LAO.clone());
    }

    // For the Khmer subset.
    public static String[] getKhmerFamilies() {
        return (String[]) (FamilyNames.KHMER.clone());
    }

    // For the extra Thai subset.
    public static String[] getThaiExtraFamilies() {
        return (String[]) (FamilyNames.THAI_EXTRA.clone());
    }

    // For the Hiragana subset.
    public static String[] getHiraganaFamilies() {
        return (String[]) (FamilyNames.HIRAGANA.clone());
    }

    // For the Katakana subset.
    public static String[] getKatakanaFamilies() {
        return (String[]) (FamilyNames.KATAKANA.clone());
    }

    // For the Yi subset.
    public static String[] getYiFamilies() {
        return (String[]) (FamilyNames.YI.clone());
    }

    // For the Cherokee subset.
    public static String[] getCherokeeFamilies() {
        return (String[]) (FamilyNames.CHEROKEE.clone());
    }

    // For the Canadian Aboriginal subset.
    public static String[] getCanadianAboriginalFamilies() {
        return (String[]) (FamilyNames.CANADIAN_ABORIGINAL.clone());
    }

    // For the HANGUL Jamo subset.
    public static String[] getHangulJamoFamilies() {
        return (String[]) (FamilyNames.HANGUL_JAMO.clone());
    }

    // For the FULLWIDTH subset.
    public static String[] getFullwidthFamilies() {
        return (String[]) (FamilyNames.FULLWIDTH.clone());
    }

    // For the Bengali subset.
    public static String[] getBengaliFamilies() {
        return (String[]) (FamilyNames.BENGALI.clone());
    }

    // For the Gujarati subset.
    public static String[] getGujaratiFamilies() {
        return (String[]) (FamilyNames.GUJARATI.clone());
    }

    // For the Kannada subset.
    public static String[] getKannadaFamilies() {
        return (String[]) (FamilyNames.KANNADA.clone());
    }

    // For the Malayalam subset.
    public static String[] getMalayalamFamilies() {
        return (String[]) (FamilyNames.MALAYALAM.clone());
    }

    // For the Oriya subset.
    public static String[] getOriyaFamilies() {
        return (String[]) (FamilyNames.ORIYA.clone());
    }

    // For the Sinhala subset.
    public static String[] getSinhalaFamilies() {
        return (String[]) (FamilyNames.SINHALA.clone());
    }

    // For HIGH AND LOW SURROGATES subset.
    public static String[] getHighAndLowSurrogateFamilies() {
        return (String[]) (FamilyNames.HIGH_AND_LOW_SURROGATES.clone());
    }

    // For HANGUL SYLLABLES subset.
    public static String[] getHangulSyllableFamilies() {
        return (String[]) (FamilyNames.HANGUL_SYLLABLES.clone());
    }

    // For the Latin subset.
    public static String[] getLatinFamilies() {
        return (String[]) (FamilyNames.LATIN.clone());
    }

    // For the other scripts.
    public static String[] getFallbackFamilies() {
        return (String[]) (FamilyNames.FALLBACK.clone());
    }

    /**
     * Gets the declared Unicode ranges for the script.
     * Each range holds the minimum, the maximum and the code point used to test a font.
     *
     * @param scriptType The script to get the ranges for.
     * @return The Unicode ranges.
     */
    public static int[][] getUnicodeRanges(ScriptType scriptType) {
        // For the CJK subset.
        int cjk0Min = 0x4E00, cjk0Max = 0x9FCF, cjk0Start = 0x4E00;
        int cjk1Min = 0xF900, cjk1Max = 0xFAFF, cjk1Start = 0xF900;
        int cjk2Min = 0x20000, cjk2Max = 0x2A6DF, cjk2Start = 0x20000;

        // For the Arabic subset.
        int arabic0Min = 0x0600, arabic0Max = 0x06FF, arabic0Start = 0x0600;
        int arabic1Min = 0xFB50, arabic1Max = 0xFDFF, arabic1Start = 0xFB50;
        int arabic2Min = 0xFE70, arabic2Max = 0xFEFF, arabic2Start = 0xFE70;

        // For the Thai subsets.
        int thai0Min = 0x0E00, thai0Max = 0x0E30, thai0Start = 0x0E01;
        int thai1Min = 0x0E4F, thai1Max = 0x0E7F, thai1Start = 0x0E01;
        int extra0Min = 0x0E31, extra0Max = 0x0E4E, extra0Start = 0x0E01;

        // For the Hindi subset.
        int hindi0Min = 0x0900, hindi0Max = 0x097F, hindi0Start = 0x0904;
        int hindi1Min = 0xA8E0, hindi1Max = 0xA8FF, hindi1Start = 0xA8E0;

        // For the Tamil subset.
        int tamilMin = 0x0B80, tamilMax = 0x0BFF, tamilStart = 0x0B82;

        // For the Telugu subset.
        int teluguMin = 0x0C00, teluguMax = 0x0C7F, teluguStart = 0x0C00;

        // For the Tibetan subset.
        int tibetMin = 0x0F00, tibetMax = 0x0FFF, tibetStart = 0x0F00;

        // For the Mongolian subset.
        int mongolMin = 0x1800, mongolMax = 0x18AF, mongolStart = 0x1800;

        // For the Ethiopic subset.
        int ethiopicMin = 0x1200, ethiopicMax = 0x137F, ethiopicStart = 0x1200;

        // For the Syriac subset.
        int syriacMin = 0x0700, syriacMax = 0x074F, syriacStart = 0x0710;

        // For the Thaana subset.
        int thaanaMin = 0x0780, thaanaMax = 0x07BF, thaanaStart = 0x0780;

        // For the Armenian subset.
        int armenian0Min = 0x0530, armenian0Max = 0x058F, armenian0Start = 0x0531;
        int armenian1Min = 0xFB13, armenian1Max = 0xFB17, armenian1Start = 0xFB13;

        // For the Georgian subset.
        int georgianMin = 0x10A0, georgianMax = 0x10FF, georgianStart = 0x10D0;

        // For the Superscript subset.
        int superscript0Min = 0x2070, superscript0Max = 0x2071, superscript0Start = 0x2070;
        int superscript1Min = 0x2074, superscript1Max = 0x207F, superscript1Start = 0x2074;

        // For the SubScript subset.
        int subscriptMin = 0x2080, subscriptMax = 0x209F, subscriptStart = 0x2080;

        // For the Lao subset.
        int laoMin = 0x0E80, laoMax = 0x0EFF, laoStart = 0x0E81;

        // For the Khmer subset.
        int khmerMin = 0x1780, khmerMax = 0x17FF, khmerStart = 0x1780;

        // For the Hiragana subset.
        int hiraganaMin = 0x3040, hiraganaMax = 0x309F, hiraganaStart = 0x3041;

        // For the Katakana subset.
        int katakana0Min = 0x30A0, katakana0Max = 0x30FF, katakana0Start = 0x30A1;

        // For the Yi subset.
        int yiMin = 0xA000, yiMax = 0xA48F, yiStart = 0xA000;

        // For the Cherokee subset.
        int cherokeeMin = 0x13A0, cherokeeMax = 0x13FF, cherokeeStart = 0x13A0;

        // For the Canadian Aboriginal subset.
        int canadianAboriginalMin = 0x1400, canadianAboriginalMax = 0x167F, canadianAboriginalStart = 0x1401;

        // For the HANGUL Jamo subset.
        int hangulJamo0Min = 0x1100, hangulJamo0Max = 0x11FF, hangulJamo0Start = 0x1100;
        int hangulJamo1Min = 0x3130, hangulJamo1Max = 0x318E, hangulJamo1Start = 0x3131;

        // For the FULLWIDTH subset.
        int fullwidth0Min = 0xFF01, fullwidth0Max = 0xFF5E, fullwidth0Start = 0xFF01;
        int fullwidth1Min = 0xFFE0, fullwidth1Max = 0xFFE6, fullwidth1Start = 0xFFE0;

        // For the Bengali subset.
        int bengali0Min = 0x0981, bengali0Max = 0x09FA, bengali0Start = 0x0985;

        // For the Gujarati subset.
        int gujarati0Min = 0x0A81, gujarati0Max = 0x0AF1, gujarati0Start = 0x0A85;

        // For the Kannada subset.
        int kannada0Min = 0x0C82, kannada0Max = 0x0CF2, kannada0Start = 0x0C85;

        // For the Malayalam subset.
        int malayalam0Min = 0x0D00, malayalam0Max = 0x0D7F, malayalam0Start = 0x0D05;

        // For the Oriya subset.
        int oriya0Min = 0x0B00, oriya0Max = 0x0B7F, oriya0Start = 0x0B05;

        // For the Sinhala subset.
        int sinhala0Min = 0x0D80, sinhala0Max = 0x0DFF, sinhala0Start = 0x0D85;

        // For all Hangul syllables.
        int hangul0Min = 0xAC00, hangul0Max = 0xD7A3, hangul0Start = 0xAC00;

        // For high and low surrogates.
        int surrogate0min = 0xD800, surrogate0max = 0xDFFF, surrogate0Start = 0xD800;

        // LATIN covers printable ASCII and is probed with '!'.
        if (scriptType == ScriptType.LATIN) {
            return new int[][]{new int[]{0x0021, 0x007F, 0x0021}};
        }

        // Only the first two CJK ranges are returned.
        if (scriptType == ScriptType.CJK) {
            return new int[][]{
                    new int[]{cjk0Min, cjk0Max, cjk0Start},
                    new int[]{cjk1Min, cjk1Max, cjk1Start}
            };
        }

        if (scriptType == ScriptType.ARABIC) {
            return new int[][]{
                    new int[]{arabic0Min, arabic0Max, arabic0Start},
                    new int[]{arabic1Min, arabic1Max, arabic1Start},
                    new int[]{arabic2Min, arabic2Max, arabic2Start}
            };
        }

        if (scriptType == ScriptType.THAI) {
            return new int[][]{
                    new int[]{thai0Min, thai0Max, thai0Start},
                    new int[]{thai1Min, thai1Max, thai1Start}
            };
        }

        if (scriptType == ScriptType.THAI_EXTRA) {
            return new int[][]{new int[]{extra0Min, extra0Max, extra0Start}};
        }

        if (scriptType == ScriptType.HINDI) {
            return new int[][]{
                    new int[]{hindi0Min, hindi0Max, hindi0Start},
                    new int[]{hindi1Min, hindi1Max, hindi1Start}
            };
        }

        if (scriptType == ScriptType.TAMIL) {
            return new int[][]{new int[]{tamilMin, tamilMax, tamilStart}};
        }

        if (scriptType == ScriptType.TELUGU) {
            return new int[][]{new int[]{teluguMin, teluguMax, teluguStart}};
        }

        if (scriptType == ScriptType.TIBET) {
            return new int[][]{new int[]{tibetMin, tibetMax, tibetStart}};
        }

        if (scriptType == ScriptType.MONGOL) {
            return new int[][]{new int[]{mongolMin, mongolMax, mongolStart}};
        }

        if (scriptType == ScriptType.ETHIOPIC) {
            return new int[][]{new int[]{ethiopicMin, ethiopicMax, ethiopicStart}};
        }

        if (scriptType == ScriptType.SYRIAC) {
            return new int[][]{new int[]{syriacMin, syriacMax, syriacStart}};
        }

        if (scriptType == ScriptType.THAANA) {
            return new int[][]{new int[]{thaanaMin, thaanaMax, thaanaStart}};
        }

        if (scriptType == ScriptType.ARMENIAN) {
            return new int[][]{
                    new int[]{armenian0Min, armenian0Max, armenian0Start},
                    new int[]{armenian1Min, armenian1Max, armenian1Start}
            };
        }

        if (scriptType == ScriptType.GEORGIAN) {
            return new int[][]{new int[]{georgianMin, georgianMax, georgianStart}};
        }

        if (scriptType == ScriptType.SUPERSCRIPT) {
            return new int[][]
                    {
                            new int[]{superscript0Min, superscript0Max, superscript0Start},
                            new int[]{superscript1Min, superscript1Max, superscript1Start}
                    };
        }

        if (scriptType == ScriptType.SUBSCRIPT) {
            return new int[][]{new int[]{subscriptMin, subscriptMax, subscriptStart}};
        }

        if (scriptType == ScriptType.LAO) {
            return new int[][]{new int[]{laoMin, laoMax, laoStart}};
        }

        if (scriptType == ScriptType.KHMER) {
            return new int[][]{new int[]{khmerMin, khmerMax, khmerStart}};
        }

        if (scriptType == ScriptType.HIRAGANA) {
            return new int[][]{new int[]{hiraganaMin, hiraganaMax, hiraganaStart}};
        }

        if (scriptType == ScriptType.KATAKANA) {
            return new int[][]{new int[]{katakana0Min, katakana0Max, katakana0Start}};
        }

        if (scriptType == ScriptType.YI_SYLLABLES) {
            return new int[][]{new int[]{yiMin, yiMax, yiStart}};
        }

        if (scriptType == ScriptType.CHEROKEE) {
            return new int[][]{new int[]{cherokeeMin, cherokeeMax, cherokeeStart}};
        }

        if (scriptType == ScriptType.CANADIAN_ABORIGINAL) {
            return new int[][]{new int[]{canadianAboriginalMin, canadianAboriginalMax, canadianAboriginalStart}};
        }

        if (scriptType == ScriptType.HANGUL_JAMO) {
            return new int[][]{
                    new int[]{hangulJamo0Min, hangulJamo0Max, hangulJamo0Start},
                    new int[]{hangulJamo1Min, hangulJamo1Max, hangulJamo1Start}
            };
        }

        if (scriptType == ScriptType.FULLWIDTH) {
            return new int[][]
                    {
                            new int[]{fullwidth0Min, fullwidth0Max, fullwidth0Start},
                            new int[]{fullwidth1Min, fullwidth1Max, fullwidth1Start}
                    };
        }

        if (scriptType == ScriptType.BENGALI) {
            return new int[][]{new int[]{bengali0Min, bengali0Max, bengali0Start}};
        }

        if (scriptType == ScriptType.GUJARATI) {
            return new int[][]{new int[]{gujarati0Min, gujarati0Max, gujarati0Start}};
        }

        if (scriptType == ScriptType.KANNADA) {
            return new int[][]{new int[]{kannada0Min, kannada0Max, kannada0Start}};
        }

        if (scriptType == ScriptType.MALAYALAM) {
            return new int[][]{new int[]{malayalam0Min, malayalam0Max, malayalam0Start}};
        }

        if (scriptType == ScriptType.ORIYA) {
            return new int[][]{new int[]{oriya0Min, oriya0Max, oriya0Start}};
        }

        if (scriptType == ScriptType.SINHALA) {
            return new int[][]{new int[]{sinhala0Min, sinhala0Max, sinhala0Start}};
        }

        if (scriptType == ScriptType.HANGUL_SYLLABLES) {
            return new int[][]{new int[]{hangul0Min, hangul0Max, hangul0Start}};
        }

        if (scriptType == ScriptType.HIGH_AND_LOW_SURROGATES) {
            return new int[][]{new int[]{surrogate0min, surrogate0max, surrogate0Start}};
        }

        // A null script, or any script not listed above, has no ranges. Callers then skip the
        // coverage checks.
        return null;
    }

    /**
     * Gets the weight of the script.
     *
     * @param scriptType The script to get the weight for.
     * @return The weight for the script.
     */
    public float getWeight(ScriptType scriptType) {
        // Scripts with no stored weight default to 1.
        if (scriptWeights.containsKey(scriptType)) {
            return scriptWeights.get(scriptType);
        }

        return 1;
    }

    /**
     * Creates the fonts for the script.
     *
     * @param scriptType The script to create the fonts for.
     * @return The script fonts.
     */
    private Font[] createScriptFonts(ScriptType scriptType) {
        // A null script selects the fallback families in the last slot.
        String[] fontNames = scriptType == null
                ? scriptFamilies[scriptFamilies.length - 1]
                : scriptFamilies[scriptType.ordinal()];
        Font[] fonts = new Font[fontNames.length];
        int[][] ranges = getUnicodeRanges(scriptType);
        boolean found = false;

        for (int idx = 0; idx < fonts.length; idx++) {
            Font font = FontUtils.loadFont(fontNames[idx], 10.0f, fontCatalog);

            // A font counts as found when the loaded font kept the requested name, or when it can
            // display every range's probe code point.
            if (font.getName().equals(fontNames[idx])) {
                found = true;
            } else if (ranges != null) {
                boolean canDisplay = true;

                for (int rangeIdx = 0; rangeIdx < ranges.length; rangeIdx++) {
                    if (!font.canDisplay(ranges[rangeIdx][2])) {
                        canDisplay = false;
                    }
                }

                if (canDisplay) {
                    found = true;
                }
            }

            // Every loaded font is kept, even one that did not match, so the result always has one
            // entry per family name.
            fonts[idx] = font;
        }

        // The font was not found, fallback to enumerating the fonts and check which
        // ones can display okay.
        if (!found && ranges != null) {
            Font[] rangeFonts = this.findFontsByRanges(ranges, fontCatalog);

            if (rangeFonts.length > 0) {
                return rangeFonts;
            }
        }

        return fonts;
    }

    /**
     * Finds the installed fonts that can handle the Unicode ranges.
     *
     * @param ranges      The Unicode ranges the fonts must display.
     * @param fontCatalog The font catalog containing the installed fonts.
     * @return The Unicode-capable fonts.
     */
    private Font[] findFontsByRanges(int[][] ranges, FontCatalog fontCatalog) {
        // Each installed family is loaded at size 10 and kept only if it can display every range's
        // probe code point. The result may be empty.
        List<Font> chosenFonts = new ArrayList<Font>();
        FontFamily[] fontFamilies = fontCatalog.getInstalledFamilies();

        for (FontFamily family : fontFamilies) {
            Font candidateFont = FontUtils.loadFont(family.getName3(), 10.0f, fontCatalog);
            boolean canDisplay = true;

            for (int rangeIdx = 0; rangeIdx < ranges.length; rangeIdx++) {
                if (!candidateFont.canDisplay(ranges[rangeIdx][2])) {
                    canDisplay = false;
                }
            }

            if (canDisplay) {
                chosenFonts.add(candidateFont);
            }
        }

        return chosenFonts.toArray(new Font[0]);
    }
}
