/*
 * Builds, through a lazily created shared instance, a table of candidate fonts for each Unicode
 * script alongside the table of family names it came from, and supplies the code point ranges that
 * say which script a character belongs to. Rows in both tables are found by UnicodeScript ordinal,
 * and the last row holds the names for text of no specific script. For each script, the fonts
 * named in its row are created at 10 points from one font source. A named font that resolves to
 * itself, or a substitute that shows the script's probe code points, makes the row usable. When no
 * font does either, every family the source reports is scanned for fonts that show those probe
 * points. getUnicodeRanges serves both that probe test and callers that sort text by script.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts;

import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.FontRegistry;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.text.DefaultFontSource;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.text.FontSource;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.utils.TextNormalizer;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FallbackFonts {
    /**
     * Source of the installed font families; every font this class creates or scans comes from it.
     */
    private static FontSource fontSource = new DefaultFontSource();
    /**
     * Built on the first getInstance call, so that call does all the font loading for every
     * script.
     */
    private static FallbackFonts instance = null;

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static FallbackFonts getInstance() {
        if (instance == null) {
            instance = new FallbackFonts();
        }
        return instance;
    }

    /**
     * Per-script size factors read by getFallbackScale; a script with no entry here is scaled by
     * 1.
     */
    private Map<UnicodeScript, Float> fallbackScales = null;
    /**
     * Family names per script, looked up by UnicodeScript ordinal, with a final row for text of no
     * specific script.
     */
    private String[][] fontNames = null;
    /**
     * Fonts built from fontNames, one row per script in the same order; a row may be swapped for
     * the result of a full scan, so its length can differ from the matching name row.
     */
    private Font[][] fonts = null;

    private FallbackFonts() {
        fallbackScales = new HashMap<UnicodeScript, Float>();
        fontNames = buildFontNames();
        // Must run after fontNames is set, because loadScriptFonts reads the fontNames row for
        // each script and would otherwise index a null array.
        fonts = buildFonts();
    }

    /**
     * Stores the table in fontNames itself as well as returning it. Each getFamilyNamesN call
     * yields a fresh copy, so the table owns its rows. Rows are looked up by UnicodeScript
     * ordinal, so this order must follow that enum and the order of loadScriptFonts calls in
     * buildFonts. That is why HANGUL_SYLLABLES at index 31 takes getFamilyNames33 and
     * HIGH_AND_LOW_SURROGATES at 32 takes getFamilyNames32. getFamilyNames0 is not part of this
     * table.
     */
    private String[][] buildFontNames() {
        return fontNames = new String[][]{
                getFamilyNames1(),  // CJK
                getFamilyNames2(),  // Arabic
                getFamilyNames3(),  // Thai
                getFamilyNames4(),  // Hindi
                getFamilyNames5(),  // Tamil
                getFamilyNames6(),  // Telugu
                getFamilyNames7(),  // Tibet
                getFamilyNames8(),  // Mongol
                getFamilyNames9(),  // Ethiopic
                getFamilyNames10(), // Syriac
                getFamilyNames11(), // Thaana
                getFamilyNames12(), // Armenian
                getFamilyNames13(), // Georgian
                getFamilyNames14(), // Superscript
                getFamilyNames15(), // Subscript
                getFamilyNames16(), // Lao
                getFamilyNames17(), // Khmer
                getFamilyNames18(), // Thai extra
                getFamilyNames19(), // Hiragana
                getFamilyNames20(), // Katakana
                getFamilyNames21(), // Yi Syllables
                getFamilyNames22(), // Cherokee
                getFamilyNames23(), // Canadian Aboriginal
                getFamilyNames24(), // Hangul Jamo
                getFamilyNames25(), // Fullwidth
                getFamilyNames26(), // Bengali
                getFamilyNames27(), // Gujarati
                getFamilyNames28(), // Kannada
                getFamilyNames29(), // Malayalam
                getFamilyNames30(), // Oriya
                getFamilyNames31(), // Sinhala
                getFamilyNames33(), // Hangul Syllables
                getFamilyNames32(), // High And Low Surrogates
                getFamilyNames34(), // Latin
                getFamilyNames35()  // no specific script
        };
    }

    /**
     * Creates one font row per script in the same order as the name table. The final null call
     * takes the last name row, and since getUnicodeRanges(null) returns null, that row is never
     * replaced by a scan.
     */
    private Font[][] buildFonts()
    {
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

    /**
     * Returns the stored table itself, not a copy, so a change made by one caller is seen by every
     * later caller.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    /**
     * Like getFontNames, this hands out the live table shared by every caller.
     */
    public Font[][] getFonts() {
        return fonts;
    }

    /**
     * Each getFamilyNamesN returns a clone of the matching FontFamilyNames array, so a caller can
     * change its copy without touching the shared array.
     */
    public static String[] getFamilyNames0() {
        return FontFamilyNames.FAMILY_NAMES_0.clone();
    }

    public static String[] getFamilyNames1() {
        return FontFamilyNames.FAMILY_NAMES_1.clone();
    }

    public static String[] getFamilyNames2() {
        return FontFamilyNames.FAMILY_NAMES_2.clone();
    }

    public static String[] getFamilyNames3() {
        return FontFamilyNames.FAMILY_NAMES_3.clone();
    }

    public static String[] getFamilyNames4() {
        return FontFamilyNames.FAMILY_NAMES_4.clone();
    }

    public static String[] getFamilyNames5() {
        return FontFamilyNames.FAMILY_NAMES_5.clone();
    }

    public static String[] getFamilyNames6() {
        return FontFamilyNames.FAMILY_NAMES_6.clone();
    }

    public static String[] getFamilyNames7() {
        return FontFamilyNames.FAMILY_NAMES_7.clone();
    }

    public static String[] getFamilyNames8() {
        return FontFamilyNames.FAMILY_NAMES_8.clone();
    }

    public static String[] getFamilyNames9() {
        return FontFamilyNames.FAMILY_NAMES_9.clone();
    }

    public static String[] getFamilyNames10() {
        return FontFamilyNames.FAMILY_NAMES_10.clone();
    }

    public static String[] getFamilyNames11() {
        return FontFamilyNames.FAMILY_NAMES_11.clone();
    }

    public static String[] getFamilyNames12() {
        return FontFamilyNames.FAMILY_NAMES_12.clone();
    }

    public static String[] getFamilyNames13() {
        return FontFamilyNames.FAMILY_NAMES_13.clone();
    }

    public static String[] getFamilyNames14() {
        return FontFamilyNames.FAMILY_NAMES_14.clone();
    }

    public static String[] getFamilyNames15() {
        return FontFamilyNames.FAMILY_NAMES_15.clone();
    }

    public static String[] getFamilyNames16() {
        return FontFamilyNames.FAMILY_NAMES_16.clone();
    }

    public static String[] getFamilyNames17() {
        return FontFamilyNames.FAMILY_NAMES_17.clone();
    }

    public static String[] getFamilyNames18() {
        return FontFamilyNames.FAMILY_NAMES_18.clone();
    }

    public static String[] getFamilyNames19() {
        return FontFamilyNames.FAMILY_NAMES_19.clone();
    }

    public static String[] getFamilyNames20() {
        return FontFamilyNames.FAMILY_NAMES_20.clone();
    }

    public static String[] getFamilyNames21() {
        return FontFamilyNames.FAMILY_NAMES_21.clone();
    }

    public static String[] getFamilyNames22() {
        return FontFamilyNames.FAMILY_NAMES_22.clone();
    }

    public static String[] getFamilyNames23() {
        return FontFamilyNames.FAMILY_NAMES_23.clone();
    }

    public static String[] getFamilyNames24() {
        return FontFamilyNames.FAMILY_NAMES_24.clone();
    }

    public static String[] getFamilyNames25() {
        return FontFamilyNames.FAMILY_NAMES_25.clone();
    }

    public static String[] getFamilyNames26() {
        return FontFamilyNames.FAMILY_NAMES_26.clone();
    }

    public static String[] getFamilyNames27() {
        return FontFamilyNames.FAMILY_NAMES_27.clone();
    }

    public static String[] getFamilyNames28() {
        return FontFamilyNames.FAMILY_NAMES_28.clone();
    }

    public static String[] getFamilyNames29() {
        return FontFamilyNames.FAMILY_NAMES_29.clone();
    }

    public static String[] getFamilyNames30() {
        return FontFamilyNames.FAMILY_NAMES_30.clone();
    }

    public static String[] getFamilyNames31() {
        return FontFamilyNames.FAMILY_NAMES_31.clone();
    }

    public static String[] getFamilyNames32() {
        return FontFamilyNames.FAMILY_NAMES_32.clone();
    }

    public static String[] getFamilyNames33() {
        return FontFamilyNames.FAMILY_NAMES_33.clone();
    }

    public static String[] getFamilyNames34() {
        return FontFamilyNames.FAMILY_NAMES_34.clone();
    }

    public static String[] getFamilyNames35() {
        return FontFamilyNames.FAMILY_NAMES_35.clone();
    }

    // Each range is {first code point, last code point, code point a font must be able to display}.
    public static int[][] getUnicodeRanges(UnicodeScript script) {
        // Stays null for any script not listed below, including a null script, so every caller
        // must check for null before reading rows.
        int[][] results = null;
        // Scripts are compared by identity, so a null script falls through every branch without an
        // exception.
        if (script == UnicodeScript.LATIN)
            results = new int[][]{
                new int[]{0x0021,0x007F,0x0021}
            };
        else
        if (script == UnicodeScript.CJK)
        {
            // A code point counts as CJK when it falls in either row; only the first code point of
            // each row is probed.
            results = new int[][]
            {
                new int[]{0x4E00, 0x9FCF, 0x4E00},
                new int[]{0xF900, 0xFAFF, 0xF900},
            };
        }
        else
        if (script == UnicodeScript.ARABIC)
        {
            results = new int[][]
            {
                new int[]{0x0600, 0x06FF, 0x0600},
                new int[]{0xFB50, 0xFDFF, 0xFB50},
                new int[]{0xFE70, 0xFEFF, 0xFE70},
            };
        }
        else
        if (script == UnicodeScript.THAI)
        {
            // Thai is split around 0x0E31..0x0E4E, which THAI_EXTRA covers on its own; all three
            // rows probe 0x0E01.
            results = new int[][]
            {
                new int[]{0x0E00, 0x0E30, 0x0E01},
                new int[]{0x0E4F, 0x0E7F, 0x0E01},
            };
        }
        else
        if (script == UnicodeScript.THAI_EXTRA)
            results = new int[][]
                  {
                      new int[]{0x0E31, 0x0E4E, 0x0E01}
                  };
        else
        if (script == UnicodeScript.HINDI)
        {
            // The probe need not be the first code point of its range: 0x0904 is tested here while
            // the range starts at 0x0900.
            results = new int[][]
            {
                new int[]{0x0900, 0x097F, 0x0904},
                new int[]{0xA8E0, 0xA8FF, 0xA8E0},
            };
        }
        else
        if (script == UnicodeScript.TAMIL)
        {
            results = new int[][]
            {
                new int[]{0x0B80, 0x0BFF, 0x0B82}
            };
        }
        else
        if (script == UnicodeScript.TELUGU)
        {
            results = new int[][]
            {
                new int[]{0x0C00, 0x0C7F, 0x0C00}
            };
        }
        else
        if (script == UnicodeScript.TIBET)
        {
            results = new int[][]
                   {
                       new int[]{0x0F00, 0x0FFF, 0x0F00}
                   };
        }
        else
        if (script == UnicodeScript.MONGOL)
        {
            results = new int[][]
                   {
                       new int[]{0x1800, 0x18AF, 0x1800}
                   };
        }
        else
        if (script == UnicodeScript.ETHIOPIC)
        {
            results = new int[][]
            {
                new int[]{0x1200, 0x137F, 0x1200},
            };
        }
        else
        if (script == UnicodeScript.SYRIAC)
        {
            results = new int[][]
            {
                new int[]{0x0700, 0x074F, 0x0710}
            };
        }
        else
        if (script == UnicodeScript.THAANA)
        {
            results = new int[][]
            {
                new int[]{0x0780, 0x07BF, 0x0780},
            };
        }
        else
        if (script == UnicodeScript.ARMENIAN)
        {
            // A font must show both 0x0531 and 0xFB13 to count as covering ARMENIAN.
            results = new int[][]
            {
                new int[]{0x0530, 0x058F, 0x0531 },
                new int[]{0xFB13, 0xFB17, 0xFB13}
            };
        }
        else
        if (script == UnicodeScript.GEORGIAN)
        {
            results = new int[][]
                  {
                      new int[]{0x10A0, 0x10FF, 0x10D0}
                  };
        }
        else
        if (script == UnicodeScript.SUPERSCRIPT)
        {
            // The two rows leave 0x2072 and 0x2073 outside SUPERSCRIPT, so characters in that gap
            // are not attributed to this script.
            results = new int[][]
            {
                new int[]{0x2070, 0x2071, 0x2070},
                new int[]{0x2074, 0x207F, 0x2074}
            };
        }
        else
        if (script == UnicodeScript.SUBSCRIPT)
        {
            results = new int[][]
            {
                new int[]{0x2080, 0x209F, 0x2080}
            };
        }
        else
        if (script == UnicodeScript.LAO)
        {
            results = new int[][]
            {
                new int[]{0x0E80, 0x0EFF, 0x0E81}
            };
        }
        else
        if (script == UnicodeScript.KHMER)
        {
            results = new int[][]
            {
                new int[]{0x1780, 0x17FF, 0x1780},
            };
        }
        else
        if (script == UnicodeScript.HIRAGANA)
        {
            results = new int[][]
            {
                new int[]{0x3040, 0x309F, 0x3041}
            };
        }
        else
        if (script == UnicodeScript.KATAKANA)
        {
            results = new int[][]
            {
                new int[]{0x30A0, 0x30FF, 0x30A1},
            };
        }
        else
        if (script == UnicodeScript.YI_SYLLABLES)
        {
            results = new int[][]
            {
                new int[]{0xA000, 0xA48F, 0xA000},
            };
        }
        else
        if (script == UnicodeScript.CHEROKEE)
        {
            results = new int[][]
            {
                new int[]{0x13A0, 0x13FF, 0x13A0}
            };
        }
        else
        if (script == UnicodeScript.CANADIAN_ABORIGINAL)
        {
            results = new int[][]
            {
                new int[]{0x1400, 0x167F, 0x1401}
            };
        }
        else
        if (script == UnicodeScript.HANGUL_JAMO)
        {
            // The second row probes 0x3131 rather than its first code point 0x3130.
            results = new int[][]
            {
                new int[]{0x1100, 0x11FF, 0x1100},
                new int[]{0x3130, 0x318E, 0x3131},
            };
        }
        else
        if (script == UnicodeScript.FULLWIDTH)
        {
            results = new int[][]
            {
                new int[]{0xFF01, 0xFF5E, 0xFF01},
                new int[]{0xFFE0, 0xFFE6, 0xFFE0}
            };
        }
        else
        if (script == UnicodeScript.BENGALI)
        {
            results = new int[][]
            {
                new int[]{0x0981, 0x09FA, 0x0985}
            };
        }
        else
        if (script == UnicodeScript.GUJARATI)
        {
            results = new int[][]
            {
                new int[]{0x0A81, 0x0AF1, 0x0A85}
            };
        }
        else
        if (script == UnicodeScript.KANNADA)
        {
            results = new int[][]
            {
                new int[]{0x0C82, 0x0CF2, 0x0C85}
            };
        }
        else
        if (script == UnicodeScript.MALAYALAM)
        {
            results = new int[][]
            {
                new int[]{0x0D00, 0x0D7F, 0x0D05}
            };
        }
        else
        if (script == UnicodeScript.ORIYA)
        {
            results = new int[][]
            {
                new int[]{0x0B00, 0x0B7F, 0x0B05}
            };
        }
        else
        if (script == UnicodeScript.SINHALA)
        {
            results = new int[][]
            {
                new int[]{0x0D80, 0x0DFF, 0x0D85}
            };
        }
        else
        if (script == UnicodeScript.HANGUL_SYLLABLES)
        {
            results = new int[][]
            {
                new int[]{0xAC00, 0xD7A3, 0xAC00}
            };
        }
        else
        if (script == UnicodeScript.HIGH_AND_LOW_SURROGATES)
        {
            // Spans both surrogate halves, so a char-by-char range test attributes either half of
            // a supplementary character to this script, while the probe test only checks 0xD800.
            results = new int[][]
            {
                new int[]{0xD800, 0xDFFF, 0xD800},
            };
        }
        // Each call builds new arrays, so a caller may keep or change the result without affecting
        // later calls.
        return results;
    }

    /**
     * Returns the factor stored for the script, or 1 when the map holds no entry for it.
     */
    public float getFallbackScale(UnicodeScript script) {
        if (fallbackScales.containsKey(script))
        {
            return (fallbackScales.get(script));
        }
        return 1;
    }



    private Font[] loadScriptFonts(UnicodeScript script) {
        // A null script reads the last name row. Otherwise the ordinal picks the row, so a script
        // whose ordinal is past the table throws ArrayIndexOutOfBoundsException.
        String[] fns = script == null ? fontNames[fontNames.length - 1] : fontNames[script.ordinal()];
        Font[] scriptFonts = new Font[fns.length];
        // Becomes true once any font in the row is usable for the script; it decides below whether
        // a full scan is needed.
        boolean bFallback = false;
        int[][] ranges = getUnicodeRanges(script);

        for (int i = 0; i < scriptFonts.length; i++)
        {
            // The font source may hand back a substitute when the family is not installed; the
            // name check below tells the two cases apart.
            scriptFonts[i] = TextNormalizer.createFontFromFamily(fns[i], 10.0F, fontSource);
            // An exact, case-sensitive match of the font name against the requested family counts
            // as available, and the probe test is skipped for it.
            if (scriptFonts[i].getName().equals(fns[i]))
            {
                // the font with this name is available
                bFallback = true;
                continue;
            }

            // A substitute must show the probe point of every range. For example, for ARABIC it
            // must show 0x0600, 0xFB50 and 0xFE70. Failing any of them leaves the substitute in
            // the row but does not count it as usable.
            boolean bValid = true;
            // With no ranges, as for the null script, a substituted font stays in the row but
            // never marks it usable.
            if (ranges != null)
            {
                for (int j = 0; j < ranges.length; j++)
                    if (!scriptFonts[i].canDisplay(ranges[j][2]))
                        bValid = false;

                if (bValid)
                    bFallback = true;
            }
        }

        // Scanning every family is the last resort and is skipped for scripts without ranges.
        if (!bFallback && ranges != null) // Need to look for the fonts
        {
            // An empty scan keeps the row of substitutes. A nonempty one replaces the row, so its
            // length need not match the name row; pickFallbackStyle takes family names from the
            // fonts themselves when the row grew longer.
            Font[] findfonts = findFontsCovering(ranges, fontSource);
            if (findfonts.length > 0)
                scriptFonts = findfonts;
        }

        return scriptFonts;
    }

    /**
     * Scans every family the source reports and returns, in that order, those whose 10-point font
     * shows the probe point of every range. The result may be empty but is never null.
     */
    private Font[] findFontsCovering(int[][] ranges, FontSource fontSource) {
        List<Font> fonts = new ArrayList<Font>();
        FontRegistry[] allFonts = fontSource.getFontFamilies();
        for(FontRegistry fc : allFonts){
            // Uses the same creation path and size as loadScriptFonts, so both apply the probe
            // test to fonts made the same way.
            Font f = TextNormalizer.createFontFromFamily(fc.getName7(), 10.0F, fontSource);
            boolean bValid = true;
            // A single failed probe rules the family out.
            for (int j = 0; j < ranges.length; j++)
                if (!f.canDisplay(ranges[j][2]))
                    bValid = false;

            if (bValid)
                fonts.add(f);
        }

        return fonts.toArray(new Font[0]);
    }
}
