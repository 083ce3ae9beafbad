package com.belvovio.metadata.internal.fontfallback;

import com.belvovio.metadata.internal.common.api.base.internal.drawing.GdiFontFamily;
import com.belvovio.metadata.internal.common.api.base.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.common.api.base.internal.drawing.PortableFont;
import com.belvovio.metadata.internal.common.api.base.internal.fontsource.ContextHolder;
import com.belvovio.metadata.internal.common.api.base.internal.text.CombiningMarks;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;

import java.awt.Font;

/**
 * Static Utility methods and Font Fallback functionality
 */
public class FontResolver {
    private static ContextHolder fontSource = null;

    public static ContextHolder getFontSource() {
        return fontSource;
    }

    /**
     * Find the ascent of the font
     *
     * @param font  PortableFont to measure
     * @param style font style to use
     * @return ascent in pixels
     */
    public static float ascent(PortableFont font, int style) {
        GdiFontFamily father = font.getFamily();
        return scaled(father, font, style, father.getCellAscent(style));
    }

    /**
     * Find the descent of the font
     *
     * @param font  PortableFont to measure
     * @param style font style to use
     * @return descent in scalar of unit
     */
    public static float descent(PortableFont font, int style) {
        GdiFontFamily father = font.getFamily();
        return scaled(father, font, style, father.getDescent2(style));
    }

    public static float lineSpacing(PortableFont font, int style) {
        GdiFontFamily father = font.getFamily();
        return scaled(father, font, style, father.getLineSpacing(style));
    }

    public static float externalLeading(PortableFont font, int style) {
        GdiFontFamily father = font.getFamily();
        // Leading is line spacing minus ascent and descent, all in font units before scaling.
        return scaled(father, font, style, father.getLineSpacing(style) -
                (father.getCellAscent(style) + father.getDescent2(style)));
    }

    /**
     * Converts a font-unit metric to the font's size units. Example: size 12, em size 2048 and
     * ascent 1854 give 12 × 1854 / 2048 ≈ 10.86.
     */
    public static float scaled(GdiFontFamily father, PortableFont font, int style, int value) {
        return scaleValue(font.getFont().getSize2D(), father.getEmSize(style), value);
    }

    public static float scaleValue(float emToPixel, float emToScalar, int value) {
        return emToPixel * value / emToScalar;
    }

    /**
     * Determinate if GDI Font supports symbols only.
     * Symbol characters of such fonts are mapped to the 0xF0xx area, see toSymbolChars
     *
     * @param father GDI FontFamily
     * @return true if font has symbols only support
     */
    public static boolean hasSymbolsOnly(GdiFontFamily father) {
        return father.hasGlyph(2) && !father.hasGlyph(0);
    }

    /**
     * Convert length in specified to pixel.
     *
     * @param value  lenth to convert
     * @param unit   measurement unit to convert from
     * @param canvas graphics canvas to use
     * @return length in pixels
     */
    public static float toPixels(float value, int unit, GraphicsCanvas canvas) {
        // Without a canvas, a resolution of 1 is passed.
        return (float) DpiProvider.convertValue(unit, canvas == null ? 1 : canvas.getDpi(), value) / 1.0f;
    }

    /**
     * Replace the ellipsis character (0x2026) with three dots if the font cannot display it but can display the dots
     *
     * @param font font to measure
     * @param text text to be measured
     * @return new string if ellipsis character is replaced and otherwise string passed
     */
    public static String replaceEllipsis(PortableFont font, String text) {
        // The dots replace the ellipsis only when the original text has a character the font
        // cannot display and the replaced text has none.
        if (text.contains("\u2026")) {
            String fixed;
            if (font.getFont().canDisplayUpTo(text) != -1 && font.getFont().canDisplayUpTo(fixed = text.replaceAll("\u2026", "...")) == -1)
                text = fixed;
        }
        return text;
    }

    /**
     * Find the first fallback Font supporting passed text
     *
     * @param font original font to analyze
     * @param text text to process
     * @return PortableFont supporting specified fragment
     */
    public static PortableFont findFallback(PortableFont font, String text) {
        return findFallbackFrom(font, text, 0);
    }

    /**
     * Find the next fallback Font supporting passed text, skip all before startIndex occurrence
     *
     * @param font       original font to analyze
     * @param text       text to process
     * @param startIndex number of supporting fonts to skip
     * @return PortableFont supporting specified fragment
     */
    public static PortableFont findFallbackFrom(PortableFont font, String text, int startIndex) {
        // Fonts in the Unicode font list are returned at once, without checking the text.
        String[] unicodeFonts = FontFallback.getUnicodeFontNames();
        ScriptRange[] scripts = ScriptRange.allScripts();
        for (String name : unicodeFonts)
            if (name.equalsIgnoreCase(font.getName()))
                return font;
        int notSupportedIndex = PortableFont.getFontOrNull(font).canDisplayUpTo(text);
        if (notSupportedIndex == -1) // there is no one not supported character - no need to fallback
            return font;
        boolean[] unicodeBlock = new boolean[scripts.length];
        for (ScriptRange script : scripts) // mark them not used
            unicodeBlock[script.ordinal()] = false;
        int unicodeBlocksFound = 0; // count of Unicode blocks found
        char[] unicodeChars = text.toCharArray();
        // Each script is counted at most once, so unicodeBlocksFound never exceeds the number of
        // scripts.
        for (int i = notSupportedIndex, min = Math.min(unicodeChars.length, notSupportedIndex + 100); i < min && unicodeBlocksFound < unicodeBlock.length; ++i) { // find Unicode blocks of the 100 characters from the first not supported one
            for (ScriptRange script : scripts) {
                if (!unicodeBlock[script.ordinal()]) {
                    int[][] ranges = FontFallback.getUnicodeRanges(script);
                    if (ranges != null) {
                        // A space marks LATIN regardless of ranges. Scripts without ranges are
                        // never marked.
                        for (int range = 0; range < ranges.length; ++range)
                            if (unicodeChars[i] >= ranges[range][0] && unicodeChars[i] <= ranges[range][1] ||
                                    unicodeChars[i] == ' ' && script == ScriptRange.LATIN) {
                                unicodeBlock[script.ordinal()] = true;
                                unicodeBlocksFound++;
                                break;
                            }
                    }
                }
            }
        }
        PortableFont referenceFont = new PortableFont(GdiFontFamily.getSansSerif(), 10.0f);
        int fontsFound = 0; // number of fonts supporting characters of requested Unicode block
        Font[][] allFonts = FontFallback.getInstance().getFonts(); // gather system fonts from all scripts
        String[][] allFontNames = FontFallback.getInstance().getFontNames();
        // allFonts and allFontNames are indexed by script ordinal, so both need at least one row
        // per ScriptRange value.
        for (int script = 0; script < scripts.length; ++script) {
            for (int j = 0; j < allFonts[script].length; ++j) {
                Font fbFont = allFonts[script][j];
                String fbFontName;
                if (allFonts[script].length > allFontNames[script].length) // more fonts than names: use the font's family name
                {
                    fbFontName = fbFont.getFamily();
                }
                else {
                    fbFontName = allFontNames[script][j];
                }
                if (!referenceFont.getName().equalsIgnoreCase(fbFont.getName()) ||
                        referenceFont.getName().equalsIgnoreCase(fbFontName)) { // do not use reference font, but use same name fonts of different typeface
                    if (fbFont.canDisplayUpTo(text) == -1 && (script < scripts.length && unicodeBlock[script] || script >= scripts.length && unicodeBlocksFound > 0)) { // the font can display the whole text and covers a requested unicode block
                        // fontsFound counts qualifying fonts already passed over, so startIndex 1
                        // skips the first one and returns the second. The last named font of a
                        // script is returned even before startIndex is reached.
                        if (startIndex <= fontsFound || j >= allFontNames[script].length - 1) { // find the Nth supporting font
                            float kegel = FontFallback.getInstance().getScale(scripts[script]);
                            PortableFont found = new PortableFont(fbFontName, font.getSize() * kegel, font.getStyle(), font.getUnit(), font.getGdiCharSet(), font.isVertical());

                            // Only unscaled scripts are height-matched. A font shorter than the
                            // original is enlarged by the ratio, capped at 1.1. Example: 12
                            // against 10 gives 1.2, capped to 1.1, so size 10 becomes 11.
                            if (kegel == 1) {
                                float originalEm = ascent(font, font.getStyle()) + descent(font, font.getStyle());
                                float alternativeEm = ascent(found, found.getStyle()) + descent(found, found.getStyle());
                                if (alternativeEm < originalEm) {
                                    float aem = Math.min(originalEm / alternativeEm, 1.1f);
                                    found = new PortableFont(found.getFamily(), found.getSize() * aem, found.getStyle(), found.getUnit(), found.getGdiCharSet(), found.isVertical());
                                }
                            }

                            return found;
                        }
                        fontsFound++;
                    }
                }
            }
        }
        // When no font qualifies, the original font stays in use.
        return font;
    }

    public static String toSymbolChars(String name, String text) {
        String[] fonts = FontFallback.getSymbolFontNames();
        for (String font : fonts) {
            if (font.equalsIgnoreCase(name)) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    // Moves each char into the 0xF0xx area: 'A' (0x41) becomes 0xF041. Higher
                    // chars keep their low bits, so 0x2026 becomes 0xF026.
                    chars[i] = (char) (chars[i] | 0xF000);
                }

                return new String(chars);
            }
        }
        return text;
    }

    public static boolean isSymbolFont(String fontName) {
        if (fontName != null) {
            String[] fonts = FontFallback.getSymbolFontNames();
            for (String font : fonts) {
                if (font.equalsIgnoreCase(fontName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any exception while loading the named family gives the sans-serif family instead.
     */
    public static GdiFontFamily createFamily(String fontName) {
        try {
            return new GdiFontFamily(fontName, fontSource);
        }
        catch (Exception ex) {
            return GdiFontFamily.getSansSerif();
        }
    }

    /**
     * Same lookup without the font source. A failure gives null instead of a substitute.
     */
    public static GdiFontFamily createFamilyOrNull(String fontName) {
        try {
            return new GdiFontFamily(fontName);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Checks every char index, so in a surrogate pair the full code point is read at the high half
     * and the low half is read again on its own.
     */
    public static boolean hasNoCombiningMarks(PortableFont font, String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (CombiningMarks.isCombiningMark(text.codePointAt(i))) {
                return false;
            }
        }

        return true;
    }
}
