/*
 * Provides font helpers for metric conversion and fallback selection. The metric methods read a
 * family's design-unit values for a style and scale them to the font's point size through
 * scaleMetric and scaleValue. chooseFallbackFont finds which scripts the text uses from its first
 * unshowable character on, then takes the first registry font for those scripts that shows the
 * whole text, sized to keep the line height. The remaining methods check registry name lists,
 * shift characters for symbol families and build FontFamily objects without letting constructor
 * exceptions escape.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.s.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.unicode.CombiningMarks;

public class FontUtils {

    /**
     * Starts as null and is handed to the FontFamily constructor by createFontOrDefault.
     */
    private static FontSource renderContext = null;

    public static FontSource getRenderContext() {
        return FontUtils.renderContext;
    }

    public static float getAscent(Font baseFont, int style) {
        FontFamily fontFamily = baseFont.getFamily();
        return FontUtils.scaleMetric(fontFamily, baseFont, style, fontFamily.getAscentUnits(style));
    }

    public static float getDescent(Font baseFont, int style) {
        FontFamily fontFamily = baseFont.getFamily();
        return FontUtils.scaleMetric(fontFamily, baseFont, style, fontFamily.getDescentUnits(style));
    }

    public static float getLineHeight(Font baseFont, int style) {
        FontFamily fontFamily = baseFont.getFamily();
        return FontUtils.scaleMetric(fontFamily, baseFont, style, fontFamily.getLineSpacingUnits(style));
    }

    public static float getExternalLeading(Font baseFont, int style) {
        FontFamily fontFamily = baseFont.getFamily();
        // Leading is computed in design units before scaling: line spacing 2355, ascent 1854 and
        // descent 434 give 67 units.
        return FontUtils.scaleMetric(fontFamily, baseFont, style, fontFamily.getLineSpacingUnits(style) - fontFamily.getAscentUnits(style) - fontFamily.getDescentUnits(style));
    }

    public static float scaleMetric(FontFamily family, Font baseFont, int style, int units) {
        return FontUtils.scaleValue(baseFont.getGraphics().getSize2D(), family.getUnitsPerEm(style), units);
    }

    /**
     * Converts as pointSize * units / unitsPerEm, e.g. 12 * 1854 / 2048 ≈ 10.86. Because the math
     * is float, a unitsPerEm of 0 gives Infinity or NaN instead of throwing.
     */
    public static float scaleValue(float pointSize, float unitsPerEm, int units) {
        return pointSize * (float)units / unitsPerEm;
    }

    public static boolean isSymbolFont(FontFamily fontFamily) {
        return fontFamily.hasStyle(2) && !fontFamily.hasStyle(0);
    }

    public static float toPoints(float size, int units, Canvas graphics) {
        // A null canvas passes 1 where the canvas's getLineCap() value would otherwise go.
        return (float) GraphicsUtils.convertUnitsDefaultScale(units, graphics == null ? 1 : graphics.getLineCap(), size) / 1.0f;
    }

    /**
     * The ellipsis is swapped for three periods only when the original text cannot be fully shown
     * (canDisplayUpTo is not -1) and the swapped text can be; otherwise the text is returned as
     * given.
     */
    public static String replaceEllipsis(Font baseFont, String text) {
        if (text.contains("\u2026") && baseFont.getGraphics().canDisplayUpTo(text) != -1) {
            String replacementString = text.replaceAll("\u2026", "...");
            if (baseFont.getGraphics().canDisplayUpTo(replacementString) == -1) {
                text = replacementString;
            }
        }
        return text;
    }

    public static Font findFallbackFont(Font baseFont, String text) {
        return FontUtils.chooseFallbackFont(baseFont, text, 0);
    }

    /**
     * Returns baseFont unchanged in three cases: its family is one of the registry's unassigned
     * names, it can already show all of the text, or no registry font qualifies. alternative skips
     * that many acceptable fonts, so 1 takes the second match. A font at or after the last index
     * of its row's name list is taken at once, without skipping.
     */
    public static Font chooseFallbackFont(Font baseFont, String text, int alternative) {
        String[] unassignedFonts = FontFallbackRegistry.getUnassignedNames();
        UnicodeScript[] scriptValues = UnicodeScript.copyValues();
        for (String fontName : unassignedFonts) {
            if (fontName.equalsIgnoreCase(baseFont.getFamilyName())) {
                return baseFont;
            }
        }
        java.awt.Font awtFont = Font.toAwtFont(baseFont);
        int missingPosition = awtFont.canDisplayUpTo(text);
        if (missingPosition == -1) {
            return baseFont;
        }
        boolean[] scripts = new boolean[scriptValues.length];
        for (UnicodeScript script : scriptValues) {
            scripts[script.ordinal()] = false;
        }
        int[][] rangeArray;
        int k;
        int numScript = 0;
        char[] charArray = text.toCharArray();
        // Only 100 characters are scanned for the scripts they use.
        int minimum = Math.min(charArray.length, missingPosition + 100);
        // Scanning starts at the first character that cannot be shown. The scan also stops once every
        // script is marked. Characters are UTF-16 units, so each surrogate half is tested alone.
        for (int position = missingPosition; position < minimum && numScript < scripts.length; ++position) {
            for (UnicodeScript script2 : scriptValues) {
                if (!scripts[script2.ordinal()]) {
                    rangeArray = FontFallbackRegistry.getScriptRanges(script2);
                    if (rangeArray != null) {
                        for (k = 0; k < rangeArray.length; ++k) {
                            // Ranges are inclusive [start, end] pairs, and a space counts as Latin
                            // even when no Latin range covers it.
                            if (charArray[position] >= rangeArray[k][0] && charArray[position] <= rangeArray[k][1] || charArray[position] == ' ' && script2 == UnicodeScript.LATIN) {
                                scripts[script2.ordinal()] = true;
                                ++numScript;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Only this font's family name is used. Registry fonts whose name equals the default
        // family name are skipped unless their family name also matches it.
        Font candidate = new Font(FontFamily.defaultFamily(), 10.0f);
        int altcount = 0;
        java.awt.Font[][] matchingFonts = FontFallbackRegistry.getInstance().getFallbackFonts();
        String[][] familyNames = FontFallbackRegistry.getInstance().getFamilyNames();
        for (int t1 = 0; t1 < scriptValues.length; ++t1) {
            for (int u1 = 0; u1 < matchingFonts[t1].length; ++u1) {
                java.awt.Font matchingFont = matchingFonts[t1][u1];
                // When a row holds more fonts than names, the AWT font's own family is used;
                // otherwise the name at the same index.
                String familyName = matchingFonts[t1].length > familyNames[t1].length ? matchingFont.getFamily() : familyNames[t1][u1];
                if ((!candidate.getFamilyName().equalsIgnoreCase(matchingFont.getName()) || candidate.getFamilyName().equalsIgnoreCase(familyName)) && matchingFont.canDisplayUpTo(text) == -1) {
                    // Fonts for scripts not seen in the scanned text are ignored.
                    if (t1 < scriptValues.length && !scripts[t1]) {
                        continue;
                    }
                    if (t1 >= scriptValues.length && numScript <= 0) {
                        continue;
                    }
                    if (alternative <= altcount || u1 >= familyNames[t1].length - 1) {
                        float scale = FontFallbackRegistry.getInstance().getScale(scriptValues[t1]);
                        Font candidateFont = new Font(familyName, baseFont.getSize() * scale, baseFont.getStyle(), baseFont.getQualityHint(), baseFont.getSpacing(), baseFont.getKerning());
                        // A font with a registry scale other than 1 is returned as scaled; the
                        // height check below runs only for unscaled fonts.
                        if (scale != 1.0f) {
                            return candidateFont;
                        }
                        float origHeight = FontUtils.getAscent(baseFont, baseFont.getStyle()) + FontUtils.getDescent(baseFont, baseFont.getStyle());
                        float newHeight = FontUtils.getAscent(candidateFont, candidateFont.getStyle()) + FontUtils.getDescent(candidateFont, candidateFont.getStyle());
                        if (newHeight < origHeight) {
                            // Enlarges a shorter font by at most 10%: a base height of 12 against
                            // a candidate height of 10 gives min(1.2, 1.1) = 1.1, turning a 10 pt
                            // candidate into 11 pt.
                            float lsc = Math.min(origHeight / newHeight, 1.1f);
                            candidateFont = new Font(candidateFont.getFamily(), candidateFont.getSize() * lsc, candidateFont.getStyle(), candidateFont.getQualityHint(), candidateFont.getSpacing(), candidateFont.getKerning());
                        }
                        return candidateFont;
                    }
                    // Counts acceptable fonts that were passed over, for comparison with
                    // alternative.
                    ++altcount;
                }
            }
        }
        return baseFont;
    }

    /**
     * Only text for a family in the registry's default names is changed, compared
     * case-insensitively. OR-ing with 0xF000 turns 'A' (U+0041) into U+F041, but a character above
     * U+00FF keeps its higher bits, so U+0141 becomes U+F141.
     */
    public static String shiftToPrivateUse(String familyName, String str) {
        String[] fontFamilies = FontFallbackRegistry.getDefaultNames();
        for (String name : fontFamilies) {
            if (name.equalsIgnoreCase(familyName)) {
                char[] characters = str.toCharArray();
                // Moves each character into the U+F0xx private-use range.
                for (int i = 0; i < characters.length; ++i) {
                    characters[i] |= 0xF000;
                }
                return new String(characters);
            }
        }
        return str;
    }

    /**
     * Checks the same registry list as shiftToPrivateUse; a null name returns false.
     */
    public static boolean isSymbolFamily(String familyName) {
        if (familyName != null) {
            String[] fontFamilies = FontFallbackRegistry.getDefaultNames();
            for (String name : fontFamilies) {
                if (name.equalsIgnoreCase(familyName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike createFontOrNull, this passes renderContext, and it replaces any Exception from the
     * constructor with FontFamily.defaultFamily().
     */
    public static FontFamily createFontOrDefault(String familyName) {
        try {
            return new FontFamily(familyName, FontUtils.renderContext);
        }
        catch (Exception e) {
            return FontFamily.defaultFamily();
        }
    }

    /**
     * Null here means the family could not be built; FontCandidates and FontResolver treat that as
     * a signal to move to the next name.
     */
    public static FontFamily createFontOrNull(String familyName) {
        try {
            return new FontFamily(familyName);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false at the first combining mark and true for empty text. Because i steps by char,
     * at the second half of a surrogate pair codePointAt sees that lone half.
     */
    public static boolean hasNoIgnorableChars(Font baseFont, String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (CombiningMarks.isCombining(text.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }

}
