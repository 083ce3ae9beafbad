package com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback;

import com.belvovio.metadata.internal.imaging.awt.engine.internal.drawing.Canvas;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.drawing.TextFont;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fonts.FontCatalog;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.unicode.CombiningMarks;

import java.awt.Font;

/**
 * This class provides method for dealing with font fallbacking.
 */
public class FontFallback {
    /**
     * The font resolver
     */
    private static FontCatalog fontResolver = null;

    /**
     * Gets the font resolver
     *
     * @return The font resolver
     */
    public static FontCatalog getFontResolver() {
        // Stays null unless assigned elsewhere; callers must accept a null resolver.
        return FontFallback.fontResolver;
    }

    /**
     * Gets the font ascent.
     * The ascent is the distance from the top of a character (ignoring accent marks) to the baseline.
     *
     * @param font  The font
     * @param style The style
     * @return The scaled ascent
     */
    public static float getAscent(TextFont font, int style) {
        final FontFamily genericFont = font.getFontFamily();

        // Every metric getter scales the family's design-unit value by the font's point size over
        // the em height (see toScaledUnits).
        return scaleMetric(genericFont, font, style, genericFont.getCellAscent(style));
    }

    /**
     * Gets the font descent.
     * The descent is the distance from the baseline to the bottom of a character (disregarding accent marks).
     *
     * @param font  The font
     * @param style The style
     * @return The scaled descent
     */
    public static float getDescent(TextFont font, int style) {
        final FontFamily genericFont = font.getFontFamily();

        return scaleMetric(genericFont, font, style, genericFont.getCellDescent(style));
    }

    /**
     * Gets the font line spacing.
     * This is the vertical distance between two consecutive lines of text.
     *
     * @param font  The font
     * @param style The style
     * @return The scaled line spacing
     */
    public static float getLineSpacing(TextFont font, int style) {
        final FontFamily genericFont = font.getFontFamily();

        return scaleMetric(genericFont, font, style, genericFont.getLineSpacing(style));
    }

    /**
     * Gets the external leading.
     *
     * @param font  The font
     * @param style The style
     * @return The external leading
     */
    public static float getExternalLeading(TextFont font, int style) {
        final FontFamily genericFont = font.getFontFamily();

        // Leading is whatever line spacing remains after ascent and descent. It can be zero or
        // negative if the family's metrics overlap.
        return scaleMetric(genericFont, font, style,
                genericFont.getLineSpacing(style) - genericFont.getCellAscent(style) - genericFont.getCellDescent(style));
    }

    /**
     * Implements metric scaling based on the font size, font family e.m size, and stored metric.
     *
     * @param genericFont The generic font
     * @param font        The font
     * @param style       The style
     * @param metric      The font metric
     * @return The scaled metric
     */
    public static float scaleMetric(FontFamily genericFont, TextFont font, int style, int metric) {
        return toScaledUnits(font.getNativeFont().getSize2D(),
                genericFont.getEmHeight(style), metric);
    }

    /**
     * Calculates the metric by the specified formula.
     *
     * @param emSize   The em size
     * @param emHeight The em height
     * @param metric   The metric
     * @return The scaled metric
     */
    public static float toScaledUnits(float emSize, float emHeight, int metric) {
        // For example, metric 1854, size 12 and em height 2048 give 1854 * 12 / 2048 ≈ 10.86. An
        // em height of zero yields infinity or NaN, not an exception.
        return metric * emSize / emHeight;
    }

    /**
     * Gets the scaled length by the specified DPI.
     *
     * @param size     The size
     * @param dstUnit  The dst unit type.
     * @param graphics The graphics
     * @return The scaled length
     */
    public static float getScaledLength(float size, int dstUnit, Canvas graphics) {
        final int srcDpi = 1;
        // Without a canvas the target DPI falls back to 1, the same as the source. The final
        // division by srcDpi then leaves the converted value unchanged.
        final int dstDpi = graphics == null ? srcDpi : graphics.getDpi();

        final float unit_size = (float) GraphicsUtils.convertUnitsDouble(dstUnit, dstDpi, (double) size);

        return unit_size / (float) srcDpi;
    }

    /**
     * Replaces the ellipsis character by three periods when the font cannot display it.
     *
     * @param font The font
     * @param str  The string
     * @return The resulted string.
     */
    public static String replaceEllipsis(TextFont font, String str) {
        // The periods are substituted only when the font cannot draw the original but can draw the
        // replaced text. Otherwise the input comes back untouched.
        if (str.contains("\u2026"))
            if (font.getNativeFont().canDisplayUpTo(str) != -1) {
                // The ellipsis is a plain character to the regex engine, so replaceAll matches it
                // literally.
                final String str2 = str.replaceAll("\u2026", "...");
                if (font.getNativeFont().canDisplayUpTo(str2) == -1)
                    str = str2;
            }

        return str;
    }

    /**
     * Finds the first fallback font if original font don't have necessary glyph.
     *
     * @param font The font
     * @param str  The string
     * @return The difference result font
     */
    public static TextFont findFont(TextFont font, String str) {
        return findFallbackFont(font, str, 0);
    }

    /**
     * Finds the fallback font if original font don't have necessary glyph.
     *
     * @param font   The font
     * @param str    The string
     * @param offset The offset
     * @return The difference result font
     */
    public static TextFont findFallbackFont(TextFont font, String str, int offset) {
        // Lists containing font substitutes
        final String[] symbolFonts = FallbackFontSelector.getFallbackFamilies();
        // Scripts are tracked by ordinal, so scriptUsed and the selector's font and family rows
        // must follow ScriptType order.
        final ScriptType[] scriptMode = ScriptType.copyValues();

        // Only try alternative fonts if this one is not already an alternative.
        for (final String symbolFont : symbolFonts)
            if (symbolFont.equalsIgnoreCase(font.getName()))
                return font;

        // canDisplayUpTo returns -1 when every character is drawable, so no fallback is needed.
        final int index = TextFont.toNativeFont(font).canDisplayUpTo(str);
        if (index == -1)
            return font;

        // Identify character ranges that preferred font cannot display and which alternative font exist to display that
        // character range.
        // Record up to 100 characters beyond the point where preferred font cannot display.
        final boolean[] scriptUsed = new boolean[scriptMode.length];
        for (final ScriptType script : scriptMode)
            scriptUsed[script.ordinal()] = false;

        int actCount = 0;
        final char[] buf = str.toCharArray();
        // At most 100 characters from the first undrawable one are classified. For example, index
        // 5 in a 500-char string scans up to index 104.
        final int maxLen = Math.min(buf.length, index + 100);

        // Stops early once every script has been seen.
        for (int i = index; i < maxLen && actCount < scriptUsed.length; i++) {
            for (final ScriptType script : scriptMode) {
                if (!scriptUsed[script.ordinal()]) {
                    // Skip script types that are not defined
                    final int[][] ranges = FallbackFontSelector.getUnicodeRanges(script);

                    if (ranges == null) continue;

                    for (int j = 0; j < ranges.length; j++) {
                        // A space counts as Latin, but only if LATIN has ranges. Chars are
                        // compared one UTF-16 unit at a time, so a supplementary character is
                        // tested as two surrogates.
                        if (!((buf[i] >= ranges[j][0]) && (buf[i] <= ranges[j][1])) && !(buf[i] == ' ' && script == ScriptType.LATIN))
                            continue;

                        scriptUsed[script.ordinal()] = true;
                        actCount++;
                        break;
                    }
                }
            }
        }

        // Pick the first fallback font that can display the string and matches a detected script
        final TextFont defaultFont = new TextFont(FontFamily.getGenericSansSerif(), 10.0f);
        int actualOffset = 0;
        final Font[][] scrFamilyFonts = FallbackFontSelector.getInstance().getFonts();
        final String[][] scrFamilies = FallbackFontSelector.getInstance().getFamilies();

        for (int i = 0; i < scriptMode.length; i++) {
            for (int j = 0; j < scrFamilyFonts[i].length; j++) {
                final Font fbFont = scrFamilyFonts[i][j];
                // Uses the family name the font reports when the font row is longer than the name
                // row, so j never indexes past scrFamilies[i].
                final String fbFontName = (scrFamilyFonts[i].length > scrFamilies[i].length) ? fbFont.getFamily() : scrFamilies[i][j];

                // If system substitutes default font when specified font cannot be found, we will skip such font
                if (defaultFont.getName().equalsIgnoreCase(fbFont.getName()) && !defaultFont.getName().equalsIgnoreCase(fbFontName))
                    continue;

                // Skip if selected fallback font cannot display the string
                if (fbFont.canDisplayUpTo(str) != -1)
                    continue;

                // Compare detected scripttypes with the fallbacked font
                if (!((i < scriptMode.length && scriptUsed[i]) || (i >= scriptMode.length && actCount > 0)))
                    continue;

                // Use fallback font only if offset reached
                if (offset > actualOffset++ && j < scrFamilies[i].length - 1) continue;

                // fbWeight is used to scale the font size for specified font families
                // default use ascent+descent height comparison
                final float fbWeight = FallbackFontSelector.getInstance().getWeight(scriptMode[i]);
                TextFont fallFont = new TextFont(fbFontName, font.getEmSize() * fbWeight,
                        font.getStyle(), font.getUnit(), font.getCharSet(), font.isVertical());

                // A non-unit weight is the script's own size correction, so the height adjustment
                // below is not applied on top of it.
                if (fbWeight != 1.0f)
                    return fallFont;

                // Fonts may have different spacing, so correct the em size of a shorter fallback font
                float refHeight = getAscent(font, font.getStyle()) + getDescent(font, font.getStyle());
                float fallHeight = getAscent(fallFont, fallFont.getStyle()) + getDescent(fallFont, fallFont.getStyle());

                // Only a shorter fallback is enlarged. For example, a reference height of 12
                // against 10 gives 1.2, which is capped to 1.1. A taller fallback is kept as is.
                if (fallHeight < refHeight) {
                    float fbGenericWeight = refHeight / fallHeight;

                    // Limit the correction to 10%
                    if (fbGenericWeight > 1.1f) fbGenericWeight = 1.1f;

                    fallFont = new TextFont(fallFont.getFontFamily(), fallFont.getEmSize() * fbGenericWeight,
                            fallFont.getStyle(), fallFont.getUnit(), fallFont.getCharSet(), fallFont.isVertical());
                }

                return fallFont;
            }
        }

        // No candidate matched, so the original font is returned even though it cannot draw
        // everything.
        return font;
    }

    /**
     * Replaces the user supplied string contains symbol characters (non render-able
     * characters like <em>Wingdings</em>) to their correct accessibility mapping.
     *
     * @param requested The original font name
     * @param str       The string
     * @return The resulted string
     */
    public static String toSymbolCharacters(String requested, String str) {
        final String[] symbolFonts = FallbackFontSelector.getExtraFamilies();

        for (final String symbolFont : symbolFonts) {
            if (symbolFont.equalsIgnoreCase(requested)) {
                final char[] buf = str.toCharArray();
                for (int j = 0; j < buf.length; j++)
                    buf[j] = (char) (buf[j] | 0xf000);
                return new String(buf);
            }
        }

        return str;
    }

    /**
     * Determines that specified font name is a symbol font.
     *
     * @param nativeFontName The font name
     * @return Whether font family is symbol font
     */
    public static boolean isSymbolFont(String nativeFontName) {
        if (nativeFontName != null) {
            final String[] symbolFonts = FallbackFontSelector.getExtraFamilies();

            for (final String symbolFont : symbolFonts) {
                if (symbolFont.equalsIgnoreCase(nativeFontName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Creates the font family or use default font to substitute if cannot find.
     *
     * @param fontName The font name
     */
    public static FontFamily createFontOrDefault(String fontName) {
        try {
            // Any failure, including a missing family, yields the generic sans-serif family
            // instead of an exception.
            return new FontFamily(fontName, fontResolver);
        } catch (Exception ex) {
            return FontFamily.getGenericSansSerif();
        }
    }

    public static FontFamily createFontOrNull(String fontName) {
        try {
            // Returns null on failure, so callers must check the result.
            return new FontFamily(fontName);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Checks the string have only printable chars that mean non combining characters.
     *
     * @param font The font
     * @param str  The string
     * @return Whether get a non combining string
     */
    public static boolean hasOnlyPrintableChars(TextFont font, String str) {
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            // Walks by char index. For a surrogate pair the full code point is tested at the high
            // surrogate, then the lone low surrogate at the next index.
            final int cp = str.codePointAt(i);
            if (CombiningMarks.isCombiningMark(cp))
                return false;
        }

        return true;
    }
}
