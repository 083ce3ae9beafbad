package com.belvovio.metadata.internal.c.a.psd.internal.fontfallback;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.geometry.FontFace;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.geometry.FontFamily;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.geometry.Renderer;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.graphics.GraphicsHelper;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.unicode.CombiningMarks;

import java.awt.Font;

/**
 * Static helpers that turn font-family metrics into pixel measures and pick a fallback face when a
 * font cannot display some text.
 */
public class FontResolver
{
    private static FontProvider sharedFontContext = null;

    public FontResolver() {
        // empty
    }

    /**
     * Returns the font context that is passed to font families created by loadFontOrDefault.
     *
     * @return the current font context.
     */
    public static FontProvider getSharedFontContext()
    {
        return sharedFontContext;
    }

    /**
     * Returns the pixel measure of the ASCENT LINE, relative to the emSize.
     *
     * @param font a font to use in pixels measurement.
     * @param targetEmSize the value passed to the family metrics.
     * @return a distance between the baseline and the top of the ascent box.
     */
    public static float getAscent(FontFace font, int targetEmSize)
    {
        FontFamily fontFamily = font.getFontFamily();
        return toPixels(fontFamily, font, targetEmSize, fontFamily.getCellAscent(targetEmSize));
    }

    /**
     * Returns the pixel measure of the DESCENT LINE, relative to the emSize.
     *
     * @param font a font to use in pixels measurement.
     * @param targetEmSize the value passed to the family metrics.
     * @return a distance between the baseline and the bottom of the descent box.
     */
    public static float getDescent(FontFace font, int targetEmSize)
    {
        FontFamily fontFamily = font.getFontFamily();
        return toPixels(fontFamily, font, targetEmSize, fontFamily.getCellDescent(targetEmSize));
    }

    /**
     * Returns the pixel measure of the LINE-SPACING, relative to the emSize.
     *
     * @param font a font to use in pixels measurement.
     * @param targetEmSize the value passed to the family metrics.
     * @return the line spacing in pixels.
     */
    public static float getLeading(FontFace font, int targetEmSize)
    {
        FontFamily fontFamily = font.getFontFamily();
        return toPixels(fontFamily, font, targetEmSize, fontFamily.getLineSpacing(targetEmSize));
    }

    /**
     * Returns the external leading, which is the difference of LineSpacing and the sum of the ascent and descent lines.
     *
     * @param font a font to use in pixels measurement.
     * @param targetEmSize the value passed to the family metrics.
     * @return a pixel measure of the leading, relative to the emSize.
     */
    public static float getExternalLeading(FontFace font, int targetEmSize)
    {
        FontFamily fontFamily = font.getFontFamily();
        // Line spacing minus ascent minus descent. The result is negative when the cell ascent and
        // descent together exceed the line spacing.
        return toPixels(fontFamily, font, targetEmSize, (fontFamily.getLineSpacing(targetEmSize) - fontFamily.getCellAscent(targetEmSize)) - fontFamily.getCellDescent(targetEmSize));
    }

    /**
     * Converts FUnits to pixel units.
     *
     * @param fontFamily The FontFamily to use for the conversion, which contains the specifications to execute the conversion.
     * @param font A font use in pixels measurement.
     * @param emSize The em-size used in the conversion.
     * @param value The value in FUnits to convert
     * @return A pixel measure relative to the emSize
     */
    public static float toPixels(FontFamily fontFamily, FontFace font, int emSize, int value)
    {
        // The AWT font size is used as pixels per em, and the family's em height is used as font
        // units per em.
        return scaleValue(font.getAwtFont().getSize2D(), fontFamily.getEmHeight(emSize), value);
    }

    /**
     * Scales font units to pixel units.
     *
     * @param pixelsPerEm A measure relative to an emSize
     * @param fontUnitsPerEm The em-size used in the conversion.
     * @param fontUnits Font units to convert into pixels units.
     * @return A pixel measure of the value
     */
    public static float scaleValue(float pixelsPerEm, float fontUnitsPerEm, int fontUnits)
    {
        // Example: 12 pixels per em, 2048 units per em and 1854 units gives 12 * 1854 / 2048 =
        // 10.86 px. This is float division, so a zero fontUnitsPerEm yields Infinity or NaN
        // instead of throwing.
        return (pixelsPerEm * fontUnits) / fontUnitsPerEm;
    }

    /**
     * Converts a measure to device pixels.
     *
     * @param numericUnit The unit of measure to convert.
     * @param graphicsUnit The member of the Unit enumeration. This parameter specifies the unit of measure to convert.
     * @param renderer The device where the numeric unit will be converted to pixels.
     * @return a device pixels by measure.
     */
    public static float toDevicePixels(float numericUnit, int graphicsUnit, Renderer renderer)
    {
        // When renderer is null, unit 1 is used in place of the renderer's page unit.
        return (float)GraphicsHelper.convertUnitValue(graphicsUnit, renderer == null ? 1 : renderer.getPageUnit(), numericUnit);
    }

    /**
     * Swaps each "…" for three dots only when the font cannot display the original text but can
     * display the three-dot form. Otherwise the text is returned unchanged. A null text throws.
     */
    public static String replaceEllipsis(FontFace bestFont, String text)
    {
        if (text.contains("…"))
        {
            if (bestFont.getAwtFont().canDisplayUpTo(text) != -1)
            {
                // The ellipsis has no special meaning in a regex, so replaceAll does a literal
                // replacement here.
                String text2 = text.replaceAll("…", "...");
                if (bestFont.getAwtFont().canDisplayUpTo(text2) == -1)
                {
                    text = text2;
                }
            }
        }
        return text;
    }

    public static FontFace findFallbackFont(FontFace font, String text)
    {
        // Level 0 takes the first matching fallback candidate.
        return chooseFallbackFont(font, text, 0);
    }

    /**
     * Returns font itself when it already displays the whole text, when it is one of the fallback
     * names, or when no candidate matches. Otherwise it returns a new face sized from font.
     */
    public static FontFace chooseFallbackFont(FontFace font, String text, int level)
    {
        String[] fallbackFonts = FontFallback.getFallbackFontNames();
        UnicodeScript[] scripts = UnicodeScript.copyValues();

        // Don't use fallback fonts with names matching already installed fallback fonts
        for (String fallbackFontName : fallbackFonts)
        {
            // The name comparison ignores case.
            if (fallbackFontName.equalsIgnoreCase(font.getName()))
            {
                return font;
            }
        }

        // canDisplayUpTo gives -1 when every character can be shown, or else the index of the
        // first character that cannot.
        int displayUpTo = FontFace.toAwtFont(font).canDisplayUpTo(text);
        if (displayUpTo == -1)
        {
            return font;
        }

        // Indexed by script ordinal, so the array length equals the number of scripts.
        boolean[] scriptPresence = new boolean[(scripts.length)];
        for (UnicodeScript script : scripts)
        {
            scriptPresence[script.ordinal()] = false;
        }

        int styleCount = 0;
        char[] characters = text.toCharArray();
        // Only 100 chars are scanned, starting at the first one the font cannot display.
        // Chars are UTF-16 code units, so a range above U+FFFF never matches.
        int maxLength = Math.min(characters.length, displayUpTo + 100);

        // Analyze the text to check which scripts are used within it
        for (int i = displayUpTo; i < maxLength && styleCount < scriptPresence.length; i++)
        {
            for (UnicodeScript script : scripts)
            {
                if (!scriptPresence[script.ordinal()])
                {
                    int[][] ranges = FontFallback.getScriptRanges(script);
                    if (ranges != null)
                    {
                        for (int j = 0; j < ranges.length; j++)
                        {
                            // A space counts as Latin, so text with spaces always marks the Latin
                            // script.
                            if ((characters[i] >= ranges[j][0] && characters[i] <= ranges[j][1]) || (characters[i] == ' ' && script == UnicodeScript.LATIN))
                            {
                                scriptPresence[script.ordinal()] = true;
                                styleCount++;
                                break;
                            }
                        }
                    }
                }
            }
        }

        //Pre-define a default font and font size
        FontFamily fontFamily = FontFamily.getDefaultFamily();
        float DEFAULT_FONT_SIZE = 10f;
        FontFace fontTemp = new FontFace(fontFamily, DEFAULT_FONT_SIZE);

        // Search for fallback fonts that match the required script styles
        int matchCount = 0;
        // Rows are indexed by script ordinal, so both tables need at least scripts.length rows.
        Font[][] fallbackFonts2D = FontFallback.getInstance().getFonts();
        String[][] fallbackFontNames2D = FontFallback.getInstance().getFontNames();
        for (int ff = 0; ff < scripts.length; ff++)
        {
            for (int c = 0; c < fallbackFonts2D[ff].length; c++)
            {
                Font f = fallbackFonts2D[ff][c];
                // When a row has more fonts than names, the font's AWT family name is used instead
                // of the name table.
                String fontName = (fallbackFonts2D[ff].length > fallbackFontNames2D[ff].length) ?
                    f.getFamily() :
                    fallbackFontNames2D[ff][c];

                // A candidate is skipped if it must display the whole text but cannot, or if its
                // script does not occur in the scanned text.
                if ((fontTemp.getName().equalsIgnoreCase(f.getName()) && !fontTemp.getName().equalsIgnoreCase(fontName)) ||
                    f.canDisplayUpTo(text) != -1 || !((ff < scripts.length && scriptPresence[ff]) ||
                    (ff >= scripts.length && styleCount > 0)))
                {
                    continue;
                }
                // level is the number of earlier matches to pass over. The last name in a row is
                // accepted regardless of level.
                if (level <= matchCount || c >= fallbackFontNames2D[ff].length - 1)
                {
                    // Adjusting fallback font size
                    float scale = FontFallback.getInstance().getScale(scripts[ff]);
                    FontFace fd = new FontFace(fontName, font.getSize() * scale, font.getStyle(), font.getUnit(), font.getGdiCharSet(), font.getGdiVerticalFont());
                    // A script-specific scale other than 1 returns at once, without height
                    // matching.
                    if (scale != 1)
                    {
                        return fd;
                    }

                    // try to match sizes
                    float fontFontHeight = getAscent(font, font.getStyle()) + getDescent(font, font.getStyle());
                    float fdHeight = getAscent(fd, fd.getStyle()) + getDescent(fd, fd.getStyle());
                    if (fdHeight < fontFontHeight)
                    {
                        // Only grows a shorter fallback, by at most 10%. Example: heights 20 and
                        // 16 give 1.25, which is capped to 1.1.
                        float dr = fontFontHeight / fdHeight;
                        if (dr > 1.1f)
                        {
                            dr = 1.1f;
                        }

                        fd = new FontFace(fd.getFontFamily(), fd.getSize() * dr, fd.getStyle(), fd.getUnit(), fd.getGdiCharSet(), fd.getGdiVerticalFont());
                    }
                    return fd;
                }
                matchCount++;
            }
        }

        return font;
    }

    /**
     * Case-insensitive match against the extra font names. Non-symbol names return the text
     * unchanged.
     */
    public static String encodeSymbolText(String fontName, String text)
    {
        boolean isSymbol = false;
        for (String name : FontFallback.getExtraFontNames())
        {
            if (name.equalsIgnoreCase(fontName))
            {
                isSymbol = true; break;
            }
        }

        // Move every character of a symbol font text into the private use area
        if (isSymbol)
        {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                // Example: 'A' (0x41) becomes 0xF041. Code units already at 0xF000 or above stay
                // the same.
                chars[i] |= 0xF000;
            }

            text = new String(chars, 0, chars.length);
        }

        return text;
    }

    /**
     * A null name gives false. The match ignores case.
     */
    public static boolean isSymbolFont(String fontName)
    {
        if (fontName != null)
        {
            for (String name : FontFallback.getExtraFontNames())
            {
                if (name.equalsIgnoreCase(fontName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any exception while loading falls back to the default family, so this never returns null
     * from the shown code.
     */
    public static FontFamily loadFontOrDefault(String fontFamilyName)
    {
        try
        {
            return new FontFamily(fontFamilyName, sharedFontContext);
        }
        catch (Exception ex)
        {
            return FontFamily.getDefaultFamily();
        }
    }

    /**
     * Loads without the shared font context and gives null on any exception.
     */
    public static FontFamily loadFontOrNull(String fontFamilyName)
    {
        try
        {
            return new FontFamily(fontFamilyName);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Returns false on the first combining mark. Empty text gives true.
     */
    public static boolean isPlainText(FontFace font, String text)
    {
        int len = text.length();
        for (int i = 0; i < len; i++)
        {
            int c = text.codePointAt(i);
            if (CombiningMarks.isCombiningMark(c))
            {
                return false;
            }
        }
        return true;
    }
}
