/*
 * Builds two parallel tables for per-script font fallback: rows of candidate font names and rows
 * of java.awt.Font objects. The private constructor first fills the name table from the
 * FontNameLists getters. It then builds each font row with buildFonts, which takes that script's
 * name row by ordinal, creates 10-point fonts through FontUtils and checks them against sample
 * code points from getScriptRanges. When no candidate matches, loadFallbackFonts scans every
 * family the static font source reports. getInstance hands out a single shared instance created on
 * first use, and getScale reads a per-script scale map.
 */
package com.aspose.tasks.private_.font;

import com.aspose.tasks.private_.font2.FontFamily;
import com.aspose.tasks.private_.fontsource.DefaultFontSource;
import com.aspose.tasks.private_.fontsource.FontSource;
import com.aspose.tasks.private_.graphics.FontUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontFallbackTable {
    /**
     * Font source passed to both FontUtils.createFont and the family scan in loadFallbackFonts; it
     * is static, so every row draws on the same source.
     */
    private static FontSource fontLoader = new DefaultFontSource();
    /**
     * Set by getInstance on its first call and returned unchanged afterwards.
     */
    private static FontFallbackTable instance = null;
    /**
     * Per-script size factors read by getScale; a block with no entry scales by 1.0.
     */
    private Map<ScriptBlock, Float> scales = null;
    /**
     * One row of candidate font names per script, indexed by ScriptBlock ordinal, with the last
     * row serving the null block.
     */
    private String[][] nameTable = (String[][]) null;
    /**
     * Row i holds the fonts built by the i-th buildFonts call in buildFontTable.
     */
    private Font[][] fontTable = (Font[][]) null;

    private FontFallbackTable() {
        scales = new HashMap<ScriptBlock, Float>();
        nameTable = buildNameTable();
        // Must run after the name table is assigned, because each buildFonts call indexes
        // this.nameTable; with the two lines swapped it would throw a NullPointerException.
        fontTable = buildFontTable();
    }

    /**
     * The first call builds the whole table, creating and probing every candidate font and
     * possibly scanning all installed families, so it is the costly one; later calls return the
     * same object.
     */
    public static FontFallbackTable getInstance() {
        if (instance == null) {
            instance = new FontFallbackTable();
        }
        return instance;
    }

    /**
     * Also assigns the field as a side effect and returns that same array. buildFonts reads row k
     * as the name list for the ScriptBlock whose ordinal is k, so the order of this list and the
     * order of the ScriptBlock constants must change together; the final row is used for the null
     * block.
     */
    private String[][] buildNameTable() {
        return nameTable = new String[][]{getFallbackNames1(), getFallbackNames2(),
                getFallbackNames3(), getFallbackNames4(), getFallbackNames5(),
                getFallbackNames6(), getFallbackNames7(), getFallbackNames8(),
                getFallbackNames9(), getFallbackNames10(), getFallbackNames11(),
                getFallbackNames12(), getFallbackNames13(), getFallbackNames14(),
                getFallbackNames15(), getFallbackNames16(), getFallbackNames17(),
                getFallbackNames18(), getFallbackNames19(), getFallbackNames20(),
                getFallbackNames21(), getFallbackNames22(), getFallbackNames23(),
                getFallbackNames24(), getFallbackNames25(), getFallbackNames26(),
                getFallbackNames27(), getFallbackNames28(), getFallbackNames29(),
                getFallbackNames30(), getFallbackNames31(), getFallbackNames33(),
                getFallbackNames32(), getFallbackNames34(), getFallbackNames35(),
                getFallbackNames36()};
    }

    /**
     * Produces one row per block in the listed order, ending with the row for a null block, which
     * takes the last name row and has no code-point ranges to test.
     */
    private Font[][] buildFontTable() {

        return new Font[][]{buildFonts(ScriptBlock.CJK),
                buildFonts(ScriptBlock.ARABIC), buildFonts(ScriptBlock.THAI),
                buildFonts(ScriptBlock.HINDI), buildFonts(ScriptBlock.TAMIL),
                buildFonts(ScriptBlock.TELUGU), buildFonts(ScriptBlock.TIBET),
                buildFonts(ScriptBlock.MONGOL), buildFonts(ScriptBlock.ETHIOPIC),
                buildFonts(ScriptBlock.SYRIAC), buildFonts(ScriptBlock.THAANA),
                buildFonts(ScriptBlock.ARMENIAN), buildFonts(ScriptBlock.GEORGIAN),
                buildFonts(ScriptBlock.SUPERSCRIPT),
                buildFonts(ScriptBlock.SUBSCRIPT), buildFonts(ScriptBlock.LAO),
                buildFonts(ScriptBlock.KHMER),
                buildFonts(ScriptBlock.THAI_EXTRA),
                buildFonts(ScriptBlock.HIRAGANA),
                buildFonts(ScriptBlock.KATAKANA),
                buildFonts(ScriptBlock.YI_SYLLABLES),
                buildFonts(ScriptBlock.CHEROKEE),
                buildFonts(ScriptBlock.CANADIAN_ABORIGINAL),
                buildFonts(ScriptBlock.HANGUL_JAMO),
                buildFonts(ScriptBlock.FULLWIDTH),
                buildFonts(ScriptBlock.BENGALI),
                buildFonts(ScriptBlock.GUJARATI),
                buildFonts(ScriptBlock.KANNADA),
                buildFonts(ScriptBlock.MALAYALAM),
                buildFonts(ScriptBlock.ORIYA),
                buildFonts(ScriptBlock.SINHALA),
                buildFonts(ScriptBlock.HANGUL_SYLLABLES),
                buildFonts(ScriptBlock.HIGH_AND_LOW_SURROGATES),
                buildFonts(ScriptBlock.MATHEMATICAL_OPERATORS),
                buildFonts(ScriptBlock.LATIN),
                buildFonts(null)

        };

    }

    /**
     * Returns the live array, not a copy, so a change made by one caller is seen by every user of
     * the shared instance.
     */
    public String[][] getNameTable() {
        return nameTable;
    }

    /**
     * Returns the live array; its row order is the order of the buildFonts calls in
     * buildFontTable.
     */
    public Font[][] getFontTable() {
        return fontTable;
    }

    public static String[] getFallbackNames0() {
        return FontNameLists.symbolFonts.clone();
    }

    /**
     * Each getter returns a clone of the shared FontNameLists array, so a row of the name table
     * can be altered without altering the source list.
     */
    public static String[] getFallbackNames1() {
        return FontNameLists.cjkFonts.clone();
    }

    public static String[] getFallbackNames2() {
        return FontNameLists.arabicFonts.clone();
    }

    public static String[] getFallbackNames3() {
        return FontNameLists.thaiFonts.clone();
    }

    public static String[] getFallbackNames4() {
        return FontNameLists.devanagariFonts.clone();
    }

    public static String[] getFallbackNames5() {
        return FontNameLists.lathaFonts.clone();
    }

    public static String[] getFallbackNames6() {
        return FontNameLists.gautamiFonts.clone();
    }

    public static String[] getFallbackNames7() {
        return FontNameLists.himalayaFonts.clone();
    }

    public static String[] getFallbackNames8() {
        return FontNameLists.mongolianFonts.clone();
    }

    public static String[] getFallbackNames9() {
        return FontNameLists.nyalaFonts.clone();
    }

    public static String[] getFallbackNames10() {
        return FontNameLists.ethiopicFonts.clone();
    }

    public static String[] getFallbackNames11() {
        return FontNameLists.mvBoliFonts.clone();
    }

    public static String[] getFallbackNames12() {
        return FontNameLists.sylfaenFonts.clone();
    }

    public static String[] getFallbackNames13() {
        return FontNameLists.sylfaenAltFonts.clone();
    }

    public static String[] getFallbackNames14() {
        return FontNameLists.uiFonts.clone();
    }

    public static String[] getFallbackNames15() {
        return FontNameLists.latinFonts.clone();
    }

    public static String[] getFallbackNames16() {
        return FontNameLists.dokChampaFonts.clone();
    }

    public static String[] getFallbackNames17() {
        return FontNameLists.khmerFonts.clone();
    }

    public static String[] getFallbackNames18() {
        return FontNameLists.logicalFonts.clone();
    }

    public static String[] getFallbackNames19() {
        return FontNameLists.cjkUiFonts.clone();
    }

    public static String[] getFallbackNames20() {
        return FontNameLists.cjkFallbackFonts.clone();
    }

    public static String[] getFallbackNames21() {
        return FontNameLists.yiFonts.clone();
    }

    public static String[] getFallbackNames22() {
        return FontNameLists.cherokeeFonts.clone();
    }

    public static String[] getFallbackNames23() {
        return FontNameLists.euphemiaFonts.clone();
    }

    public static String[] getFallbackNames24() {
        return FontNameLists.koreanFonts.clone();
    }

    public static String[] getFallbackNames25() {
        return FontNameLists.japaneseFonts.clone();
    }

    public static String[] getFallbackNames26() {
        return FontNameLists.vrindaFonts.clone();
    }

    public static String[] getFallbackNames27() {
        return FontNameLists.shrutiFonts.clone();
    }

    public static String[] getFallbackNames28() {
        return FontNameLists.tungaFonts.clone();
    }

    public static String[] getFallbackNames29() {
        return FontNameLists.kartikaFonts.clone();
    }

    public static String[] getFallbackNames30() {
        return FontNameLists.kalingaFonts.clone();
    }

    public static String[] getFallbackNames31() {
        return FontNameLists.iskoolaFonts.clone();
    }

    public static String[] getFallbackNames32() {
        return FontNameLists.mixedFonts.clone();
    }

    public static String[] getFallbackNames33() {
        return FontNameLists.gulimFonts.clone();
    }

    public static String[] getFallbackNames34() {
        return FontNameLists.japaneseGothicFonts.clone();
    }

    public static String[] getFallbackNames35() {
        return FontNameLists.defaultFonts.clone();
    }

    public static String[] getFallbackNames36() {
        return FontNameLists.unicodeFallbackFonts.clone();
    }

    /**
     * Returns, for a block, one or more rows of {first code point, last code point, sample code
     * point}. buildFonts and loadFallbackFonts test only the sample, element 2, with
     * Font.canDisplay. A null block, or one with no case here, gets null, which makes buildFonts
     * skip both the coverage test and the family scan.
     */
    public static int[][] getScriptRanges(ScriptBlock block) {
        // start, end and sample code point of each block
        int cjkStart = 19968;
        int cjkEnd = 40911;
        int cjkSample = 19968;
        int cjkCompatibilityStart = 63744;
        int cjkCompatibilityEnd = 64255;
        int cjkCompatibilitySample = 63744;
        int cjkExtensionStart = 131072;
        int cjkExtensionEnd = 173791;
        int cjkExtensionSample = 131072;
        int arabicStart = 1536;
        int arabicEnd = 1791;
        int arabicSample = 1536;
        int arabicFormsAStart = 64336;
        int arabicFormsAEnd = 65023;
        int arabicFormsASample = 64336;
        int arabicFormsBStart = 65136;
        int arabicFormsBEnd = 65279;
        int arabicFormsBSample = 65136;
        int thaiStart = 3584;
        int thaiEnd = 3632;
        int thaiSample = 3585;
        int thaiUpperStart = 3663;
        int thaiUpperEnd = 3711;
        int thaiUpperSample = 3585;
        int thaiExtraStart = 3633;
        int thaiExtraEnd = 3662;
        int thaiExtraSample = 3585;
        int devanagariStart = 2304;
        int devanagariEnd = 2431;
        int devanagariSample = 2308;
        int devanagariExtendedStart = 43232;
        int devanagariExtendedEnd = 43263;
        int devanagariExtendedSample = 43232;
        int tamilStart = 2944;
        int tamilEnd = 3071;
        int tamilSample = 2946;
        int teluguStart = 3072;
        int teluguEnd = 3199;
        int teluguSample = 3072;
        int tibetanStart = 3840;
        int tibetanEnd = 4095;
        int tibetanSample = 3840;
        int mongolianStart = 6144;
        int mongolianEnd = 6319;
        int mongolianSample = 6144;
        int ethiopicStart = 4608;
        int ethiopicEnd = 4991;
        int ethiopicSample = 4608;
        int syriacStart = 1792;
        int syriacEnd = 1871;
        int syriacSample = 1808;
        int thaanaStart = 1920;
        int thaanaEnd = 1983;
        int thaanaSample = 1920;
        int armenianStart = 1328;
        int armenianEnd = 1423;
        int armenianSample = 1329;
        int armenianLigaturesStart = 64275;
        int armenianLigaturesEnd = 64279;
        int armenianLigaturesSample = 64275;
        int georgianStart = 4256;
        int georgianEnd = 4351;
        int georgianSample = 4304;
        int superscriptStart = 8304;
        int superscriptEnd = 8305;
        int superscriptSample = 8304;
        int superscriptDigitsStart = 8308;
        int superscriptDigitsEnd = 8319;
        int superscriptDigitsSample = 8308;
        int subscriptStart = 8320;
        int subscriptEnd = 8351;
        int subscriptSample = 8320;
        int mathStart = 8704;
        int mathEnd = 8959;
        int mathSample = 8712;
        int laoStart = 3712;
        int laoEnd = 3839;
        int laoSample = 3713;
        int khmerStart = 6016;
        int khmerEnd = 6143;
        int khmerSample = 6016;
        int hiraganaStart = 12352;
        int hiraganaEnd = 12447;
        int hiraganaSample = 12353;
        int katakanaStart = 12448;
        int katakanaEnd = 12543;
        int katakanaSample = 12449;
        int yiStart = 40960;
        int yiEnd = 42127;
        int yiSample = 40960;
        int cherokeeStart = 5024;
        int cherokeeEnd = 5119;
        int cherokeeSample = 5024;
        int canadianStart = 5120;
        int canadianEnd = 5759;
        int canadianSample = 5121;
        int hangulJamoStart = 4352;
        int hangulJamoEnd = 4607;
        int hangulJamoSample = 4352;
        int hangulCompatibilityJamoStart = 12592;
        int hangulCompatibilityJamoEnd = 12686;
        int hangulCompatibilityJamoSample = 12593;
        int fullwidthStart = 65281;
        int fullwidthEnd = 65374;
        int fullwidthSample = 65281;
        int fullwidthSignsStart = 65504;
        int fullwidthSignsEnd = 65510;
        int fullwidthSignsSample = 65504;
        int bengaliStart = 2433;
        int bengaliEnd = 2554;
        int bengaliSample = 2437;
        int gujaratiStart = 2689;
        int gujaratiEnd = 2801;
        int gujaratiSample = 2693;
        int kannadaStart = 3202;
        int kannadaEnd = 3314;
        int kannadaSample = 3205;
        int malayalamStart = 3328;
        int malayalamEnd = 3455;
        int malayalamSample = 3333;
        int oriyaStart = 2816;
        int oriyaEnd = 2943;
        int oriyaSample = 2821;
        int sinhalaStart = 3456;
        int sinhalaEnd = 3583;
        int sinhalaSample = 3461;
        int hangulSyllablesStart = 44032;
        int hangulSyllablesEnd = 55203;
        int hangulSyllablesSample = 44032;
        int surrogatesStart = 55296;
        int surrogatesEnd = 57343;
        int surrogatesSample = 55296;
        // Worked case: LATIN yields the single row {33, 127, 33}, so a candidate passes the
        // coverage test if it can display code point 33.
        if (block == ScriptBlock.LATIN) {
            return new int[][]{{33, 127, 33}};
        } else if (block == ScriptBlock.CJK) {
            return new int[][]{{cjkStart, cjkEnd, cjkSample}, {cjkCompatibilityStart, cjkCompatibilityEnd, cjkCompatibilitySample}};
        } else if (block == ScriptBlock.ARABIC) {
            return new int[][]{{arabicStart, arabicEnd, arabicSample}, {arabicFormsAStart, arabicFormsAEnd, arabicFormsASample}, {arabicFormsBStart, arabicFormsBEnd, arabicFormsBSample}};
        } else if (block == ScriptBlock.THAI) {
            // Both THAI rows use the same sample, 3585, so a font needs only that one glyph to
            // pass both checks.
            return new int[][]{{thaiStart, thaiEnd, thaiSample}, {thaiUpperStart, thaiUpperEnd, thaiUpperSample}};
        } else if (block == ScriptBlock.THAI_EXTRA) {
            return new int[][]{{thaiExtraStart, thaiExtraEnd, thaiExtraSample}};
        } else if (block == ScriptBlock.HINDI) {
            return new int[][]{{devanagariStart, devanagariEnd, devanagariSample}, {devanagariExtendedStart, devanagariExtendedEnd, devanagariExtendedSample}};
        } else if (block == ScriptBlock.TAMIL) {
            return new int[][]{{tamilStart, tamilEnd, tamilSample}};
        } else if (block == ScriptBlock.TELUGU) {
            return new int[][]{{teluguStart, teluguEnd, teluguSample}};
        } else if (block == ScriptBlock.TIBET) {
            return new int[][]{{tibetanStart, tibetanEnd, tibetanSample}};
        } else if (block == ScriptBlock.MONGOL) {
            return new int[][]{{mongolianStart, mongolianEnd, mongolianSample}};
        } else if (block == ScriptBlock.ETHIOPIC) {
            return new int[][]{{ethiopicStart, ethiopicEnd, ethiopicSample}};
        } else if (block == ScriptBlock.SYRIAC) {
            return new int[][]{{syriacStart, syriacEnd, syriacSample}};
        } else if (block == ScriptBlock.THAANA) {
            return new int[][]{{thaanaStart, thaanaEnd, thaanaSample}};
        } else if (block == ScriptBlock.ARMENIAN) {
            return new int[][]{{armenianStart, armenianEnd, armenianSample}, {armenianLigaturesStart, armenianLigaturesEnd, armenianLigaturesSample}};
        } else if (block == ScriptBlock.GEORGIAN) {
            return new int[][]{{georgianStart, georgianEnd, georgianSample}};
        } else if (block == ScriptBlock.SUPERSCRIPT) {
            return new int[][]{{superscriptStart, superscriptEnd, superscriptSample}, {superscriptDigitsStart, superscriptDigitsEnd, superscriptDigitsSample}};
        } else if (block == ScriptBlock.SUBSCRIPT) {
            return new int[][]{{subscriptStart, subscriptEnd, subscriptSample}};
        } else if (block == ScriptBlock.MATHEMATICAL_OPERATORS) {
            return new int[][]{{mathStart, mathEnd, mathSample}};
        } else if (block == ScriptBlock.LAO) {
            return new int[][]{{laoStart, laoEnd, laoSample}};
        } else if (block == ScriptBlock.KHMER) {
            return new int[][]{{khmerStart, khmerEnd, khmerSample}};
        } else if (block == ScriptBlock.HIRAGANA) {
            return new int[][]{{hiraganaStart, hiraganaEnd, hiraganaSample}};
        } else if (block == ScriptBlock.KATAKANA) {
            return new int[][]{{katakanaStart, katakanaEnd, katakanaSample}};
        } else if (block == ScriptBlock.YI_SYLLABLES) {
            return new int[][]{{yiStart, yiEnd, yiSample}};
        } else if (block == ScriptBlock.CHEROKEE) {
            return new int[][]{{cherokeeStart, cherokeeEnd, cherokeeSample}};
        } else if (block == ScriptBlock.CANADIAN_ABORIGINAL) {
            return new int[][]{{canadianStart, canadianEnd, canadianSample}};
        } else if (block == ScriptBlock.HANGUL_JAMO) {
            return new int[][]{{hangulJamoStart, hangulJamoEnd, hangulJamoSample}, {hangulCompatibilityJamoStart, hangulCompatibilityJamoEnd, hangulCompatibilityJamoSample}};
        } else if (block == ScriptBlock.FULLWIDTH) {
            return new int[][]{{fullwidthStart, fullwidthEnd, fullwidthSample}, {fullwidthSignsStart, fullwidthSignsEnd, fullwidthSignsSample}};
        } else if (block == ScriptBlock.BENGALI) {
            return new int[][]{{bengaliStart, bengaliEnd, bengaliSample}};
        } else if (block == ScriptBlock.GUJARATI) {
            return new int[][]{{gujaratiStart, gujaratiEnd, gujaratiSample}};
        } else if (block == ScriptBlock.KANNADA) {
            return new int[][]{{kannadaStart, kannadaEnd, kannadaSample}};
        } else if (block == ScriptBlock.MALAYALAM) {
            return new int[][]{{malayalamStart, malayalamEnd, malayalamSample}};
        } else if (block == ScriptBlock.ORIYA) {
            return new int[][]{{oriyaStart, oriyaEnd, oriyaSample}};
        } else if (block == ScriptBlock.SINHALA) {
            return new int[][]{{sinhalaStart, sinhalaEnd, sinhalaSample}};
        } else if (block == ScriptBlock.HANGUL_SYLLABLES) {
            return new int[][]{{hangulSyllablesStart, hangulSyllablesEnd, hangulSyllablesSample}};
        } else {
            // Only HIGH_AND_LOW_SURROGATES gets a non-null result here; every other unmatched
            // value, null included, returns null.
            return (int[][]) (block == ScriptBlock.HIGH_AND_LOW_SURROGATES ? new int[][]{{surrogatesStart, surrogatesEnd, surrogatesSample}} : (int[][]) null);
        }
    }

    /**
     * Returns the stored factor for the block, or 1.0 when the map has no entry for it.
     */
    public float getScale(ScriptBlock block) {
        if (this.scales.containsKey(block)) {
            return ((Float) this.scales.get(block)).floatValue();
        } else {
            return 1.0F;
        }
    }

    // uses the listed fonts unless none of them resolves or covers the block; then any installed family that covers it
    private Font[] buildFonts(ScriptBlock block) {
        // A null block takes the last name row; any other block takes the row at its ordinal, so
        // an ordinal at or beyond the row count would throw ArrayIndexOutOfBoundsException.
        String[] names = block == null ? this.nameTable[this.nameTable.length - 1] : this.nameTable[block.ordinal()];
        Font[] fonts = new Font[names.length];
        // Null for the null block or any block without ranges.
        int[][] ranges = getScriptRanges(block);
        boolean found = false;

        int index;
        // Every candidate is created and kept, whether it matches or not, so the row has one entry
        // per name unless the family scan replaces it.
        for (index = 0; index < fonts.length; ++index) {
            Font font = FontUtils.createFont(names[index], 10.0F, fontLoader);
            // An exact name match counts as found with no coverage test. Otherwise the created
            // font reports a different name, and it still counts if it can display the sample of
            // every range; for ARABIC that means all three samples 1536, 64336 and 65136.
            if (font.getName().equals(names[index])) {
                found = true;
            } else {
                boolean canDisplayAll = true;
                // With null ranges, a font whose name differs can never set found.
                if (ranges != null) {
                    for (int r = 0; r < ranges.length; ++r) {
                        if (!font.canDisplay(ranges[r][2])) {
                            canDisplayAll = false;
                        }
                    }

                    if (canDisplayAll) {
                        found = true;
                    }
                }
            }

            fonts[index] = font;
        }

        // The family scan runs only when no candidate matched and the block has ranges. An empty
        // scan result leaves the original row in place, so the caller still gets fonts even when
        // none of them covers the script.
        if (!found && ranges != null) {
            Font[] fallbackFonts = this.loadFallbackFonts(ranges, fontLoader);
            if (fallbackFonts.length > 0) {
                return fallbackFonts;
            }
        }

        return fonts;
    }

    /**
     * Creates a 10-point font for each family the source reports and keeps, in the source's order,
     * those that can display the sample of every range; the result is empty, not null, when none
     * qualify or the source lists no families.
     */
    private Font[] loadFallbackFonts(int[][] ranges, FontSource source) {
        List result = new ArrayList();
        FontFamily[] families = source.getFontFamilies();
        FontFamily[] familyArray = families;
        int count = families.length;

        for (int f = 0; f < count; ++f) {
            FontFamily family = familyArray[f];
            Font font = FontUtils.createFont(family.getName(), 10.0F, source);
            boolean canDisplayAll = true;

            // The loop does not stop at the first failure; canDisplayAll can only go from true to
            // false.
            for (int r = 0; r < ranges.length; ++r) {
                if (!font.canDisplay(ranges[r][2])) {
                    canDisplayAll = false;
                }
            }

            if (canDisplayAll) {
                result.add(font);
            }
        }

        return (Font[]) result.toArray(new Font[0]);
    }
}
