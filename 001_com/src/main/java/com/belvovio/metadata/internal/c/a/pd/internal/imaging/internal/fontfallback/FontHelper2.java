/*
 * Provides the text-measuring and font-selection helpers that the fallback code shares: metric
 * scaling, unit conversion, a search for a fallback font when a font cannot show all of a text,
 * and small checks on font names and characters. A static FontConfig is set and cleared here and,
 * in the same call, pushed to or reset in FontFallback, so the two stay in step. Metric methods
 * read design-unit values from the font's FontFamily and scale them by the em size over the units
 * per em. findFallbackFont depends on FontFallback's tables, whose per-script arrays must be
 * indexed in the order of UnicodeScript.getValues().
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.FontConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.charset.tables.pd.internal.imaging.internal.unicodemarks.CombiningMarkTable;

import java.awt.Font;

public class FontHelper2 {
    /**
     * Shared by every caller; it is null until setFontConfig runs and null again after
     * clearFontConfig.
     */
    private static FontConfig fontConfig = null;
    private final static int configVersion = 571;

    public static void setFontConfig(FontConfig fontConfig) {
        FontHelper2.fontConfig = fontConfig;
        FontFallback.setFontConfig(fontConfig);
    }

    public static FontConfig getFontConfig() {
        return fontConfig;
    }

    public static void clearFontConfig() {
        fontConfig = null;
        FontFallback.resetDefaultSettings();
    }

    public static float getAscent(PortableFont source, int script) {
        FontFamily family = source.getFamily();

        // The script argument goes both to the family metric and, through scaleToFontSize, to
        // getUnitsPerEm.
        return scaleToFontSize(family, source, script, family.getAscent(script));
    }

    public static float getDescent(PortableFont source, int script) {
        FontFamily family = source.getFamily();

        return scaleToFontSize(family, source, script, family.getDescent(script));
    }

    public static float getLineSpacing(PortableFont source, int script) {
        FontFamily family = source.getFamily();

        return scaleToFontSize(family, source, script, family.getLineSpacing(script));
    }

    public static float getExternalLeading(PortableFont source, int script) {
        FontFamily family = source.getFamily();

        // External leading is the line spacing left after ascent and descent, taken in design
        // units before scaling; for example 2355 - 1854 - 434 = 67 units.
        return scaleToFontSize(family, source, script, family.getLineSpacing(script) - family.getAscent(script) - family.getDescent(script));
    }

    public static float scaleToFontSize(FontFamily family, PortableFont source, int font, int value) {
        return scaleValue(source.getFont().getSize2D(), family.getUnitsPerEm(font), value);
    }

    public static float scaleValue(float emSize, float unitsPerEm, int value) {
        // With value 1854, em size 12 and 2048 units per em, the result is 1854 * 12 / 2048 ≈
        // 10.86. A unitsPerEm of zero gives an infinite or NaN float, not an exception.
        return (value * emSize) / unitsPerEm;
    }

    public static float toPixels(float value, int unit, GraphicsCanvas graphics) {
        // A null graphics is treated as a page scale of 1.
        return (float) ColorMath.scale(unit, graphics == null ? 1 : graphics.getPageScale(), value) / 1.0F;
    }

    public static float convertGraphicsUnit(GraphicsCanvas graphics, float value, int sourceUnit, int destUnit) {
        // Returns before either switch, so equal codes come back unchanged even if they are not
        // valid codes, and graphics is never read.
        if (sourceUnit == destUnit) {
            return value;
        }

        double valueDouble = 0;
        double valueInInches = 0;
        // Convert the source value to inches first
        switch (sourceUnit) {
            // Codes 0, 1 and 2 divide by the canvas DPI, so graphics must be non-null for them;
            // for example 96 units at 96 DPI make 1 inch.
            case 0:
            case 2:
                valueInInches = value / graphics.getDpi();
                break;
            case 1:
                valueInInches = value / graphics.getDpi();
                break;
            // Code 3 counts 72 per inch, code 5 counts 300, code 6 counts 25.4, and code 4 is
            // already in inches.
            case 3:
                valueInInches = value / 72F;
                break;
            case 4:
                valueInInches = value;
                break;
            case 5:
                valueInInches = value / 300F;
                break;
            case 6:
                valueInInches = value / 25.4F;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        // Multiplies the inch value back out with the same factors; for example 144 from code 3 to
        // code 6 is 144 / 72 = 2 inches, then 2 * 25.4 = 50.8.
        switch (destUnit) {
            case 0:
            case 2:
                valueDouble = valueInInches * graphics.getDpi();
                break;
            case 1:
                valueDouble = valueInInches * graphics.getDpi();
                break;
            case 3:
                valueDouble = valueInInches * 72;
                break;
            case 4:
                valueDouble = valueInInches;
                break;
            case 5:
                valueDouble = valueInInches * 300;
                break;
            case 6:
                valueDouble = valueInInches * 25.4F;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        return (float) valueDouble;
    }

    public static String replaceEllipsis(PortableFont font, String text) {
        // Acts only when the text contains U+2026 and the font cannot show the whole text;
        // canDisplayUpTo returns -1 when it can show every character.
        if (text.contains("\u2026") && font.getFont().canDisplayUpTo(text) != -1) {
            // replaceAll takes a regular expression, but U+2026 has no special meaning in one, so
            // each ellipsis becomes three periods.
            String text2 = text.replaceAll("\u2026", "...");
            // The three-period text is used only if the font can show all of it; otherwise the
            // original text comes back.
            if (font.getFont().canDisplayUpTo(text2) == -1) {
                return text2;
            }
        }
        return text;
    }

    public static PortableFont findFontForText(PortableFont source, String text) {
        // Starts with iterations 0, so the first suitable fallback is taken.
        return findFallbackFont(source, text, 0);
    }

    public static PortableFont findFallbackFont(PortableFont source, String text, int iterations) {
        String[] fonts = FontFallback.getFallbackFonts();
        UnicodeScript[] values = UnicodeScript.getValues();

        // A source font that is itself named in the fallback list is returned as it is, without
        // checking the text.
        for (String font : fonts) {
            if (font.equalsIgnoreCase(source.getName())) {
                return source;
            }
        }
        // The index of the first character the source cannot show, or -1 when it can show the
        // whole text.
        int undisplayable = PortableFont.toFont(source).canDisplayUpTo(text);
        if (undisplayable == -1) {
            return source;
        }

        // used[i] marks that script i occurs in the failing part of the text, and found counts the
        // marked scripts.
        boolean[] used = new boolean[values.length];
        for (UnicodeScript code : values) {
            used[code.ordinal()] = false;
        }

        int found = 0;
        char[] chars = text.toCharArray();

        // Mark the scripts used by the first characters that the source font cannot display
        for (int j = undisplayable, len = Math.min(chars.length, undisplayable + 100); j < len && found < used.length; j++) {
            // Scans at most 100 characters from the first one the source cannot show, and stops
            // early once every script is marked. A script is marked once, so it is never counted
            // twice.
            for (UnicodeScript code : values) {
                if (!used[code.ordinal()]) {
                    int[][] unicodeRanges = FontFallback.getUnicodeRanges(code);
                    if (unicodeRanges != null) {
                        for (int range = 0; range < unicodeRanges.length; range++) {
                            // A space also marks Latin, whether or not the Latin ranges contain
                            // it.
                            if ((chars[j] >= unicodeRanges[range][0]
                                    && chars[j] <= unicodeRanges[range][1])
                                    || (chars[j] == ' ' && code == UnicodeScript.LATIN)) {
                                used[code.ordinal()] = true;
                                found++;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Used only for its name: a candidate whose Font name equals the default sans-serif name
        // is passed over unless its table name is that name too.
        PortableFont defaultFont = new PortableFont(FontFamily.getSansSerif(), 10);
        PortableFont portableFont = source;
        int count = 0;

        Font[][] fallback = FontFallback.getInstance().getFonts();
        String[][] fontNames = FontFallback.getInstance().getFontNames();
        // Each set index is also a UnicodeScript index, so fallback and fontNames must list their
        // sets in the same order as values.
        for (int set = 0; set < values.length; set++) {
            for (int index = 0; index < fallback[set].length; index++) {
                Font curFont = fallback[set][index];
                // When a set holds more fonts than names, the name comes from the Font itself, so
                // indexes beyond the name table still get a name.
                String name = fallback[set].length > fontNames[set].length
                        ? curFont.getFamily()
                        : fontNames[set][index];

                if ((!defaultFont.getName().equalsIgnoreCase(curFont.getName())
                        || defaultFont.getName().equalsIgnoreCase(name))
                        && curFont.canDisplayUpTo(text) == -1) {
                    // Only sets whose script was marked in the scan count, and the candidate must
                    // display the whole text, not just the failing part.
                    if ((set < values.length && used[set])
                            || (set >= values.length && found > 0)) {
                        // Skips the first iterations matching candidates, counted across all sets.
                        // The last named font of a set, or any font beyond the names, is accepted
                        // regardless. For example, with iterations 1 the second match is returned.
                        if (iterations <= count || index >= fontNames[set].length - 1) {
                            float scale = FontFallback.getInstance().getScale(values[set]);
                            PortableFont newFont = new PortableFont(
                                    name,
                                    source.getEmSize() * scale,
                                    source.getStyleFlags(),
                                    source.getUnit(),
                                    source.getCharset(),
                                    source.isTransparent()
                            );

                            // A scale other than 1 is applied to the em size, and that font is
                            // returned without the height check below.
                            if (scale != 1) {
                                return newFont;
                            }

                            // Heights add ascent and descent, with the style flags passed as the
                            // script argument.
                            float sourceHeight = getAscent(source, source.getStyleFlags()) + getDescent(source, source.getStyleFlags());
                            float newHeight = getAscent(newFont, newFont.getStyleFlags()) + getDescent(newFont, newFont.getStyleFlags());

                            // Enlarge a smaller fallback font, by at most 10 percent
                            if (newHeight < sourceHeight) {
                                // For example, a source height of 12 and a fallback height of 10
                                // give 1.2, which is capped to 1.1, so an em size of 10 becomes
                                // 11. A taller fallback is never shrunk.
                                float val = Math.min(sourceHeight / newHeight, 1.1f);
                                newFont = new PortableFont(
                                        newFont.getFamily(),
                                        newFont.getEmSize() * val,
                                        newFont.getStyleFlags(),
                                        newFont.getUnit(),
                                        newFont.getCharset(),
                                        newFont.isTransparent()
                                );
                            }

                            return newFont;
                        } else {
                            count++;
                        }
                    }
                }
            }
        }

        // No candidate qualified, so the source font comes back even though it cannot show all of
        // the text.
        return portableFont;
    }

    public static String mapThaiGlyphs(String fontName, String text) {
        String[] fonts = FontFallback.getDefaultFonts();
        for (String font : fonts) {
            if (font.equalsIgnoreCase(fontName)) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    // For a font named in FontFallback.getDefaultFonts(), matched ignoring case,
                    // this sets the top four bits of each char. For example U+0E01 becomes U+FE01
                    // and 'A' (U+0041) becomes U+F041. Text for any other font is returned
                    // unchanged.
                    chars[i] |= 0xF000;
                }

                return new String(chars);
            }
        }

        return text;
    }

    public static boolean canDisplayScript(String text, UnicodeScript script) {
        // A null script accepts any text.
        if (script == null) return true;

        char[] chars = text.toCharArray();
        // Only the first 100 characters are checked, and a space always passes. Empty text gives
        // true when the script has ranges, and a script with no ranges always gives false.
        int len = Math.min(chars.length, 100);
        int[][] unicodeRanges = FontFallback.getUnicodeRanges(script);

        if (unicodeRanges != null) {
            for (int i = 0; i < len; i++) {
                boolean found = false;
                for (int range = 0; range < unicodeRanges.length; range++) {
                    if ((chars[i] >= unicodeRanges[range][0] && chars[i] <= unicodeRanges[range][1])
                            || (chars[i] == ' ')) {
                        found = true;
                        break;
                    }
                }

                if (!found) return false;
            }

            return true;
        }

        return false;
    }

    public static int getFallbackId(int baseId) {
        // Returns the same constant for every baseId; the argument is not read.
        return configVersion;
    }

    public static boolean isThaiFont(String family) {
        // A null name never matches, so it returns false.
        if (family != null) {
            String[] fonts = FontFallback.getDefaultFonts();
            for (String font : fonts) {
                if (font.equalsIgnoreCase(family)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static FontFamily createFamilyOrDefault(String family) {
        try {
            // Builds the family with the shared fontConfig, which may be null; any exception
            // yields the default sans-serif family instead.
            return new FontFamily(family, fontConfig);
        } catch (Exception ignored) {
            return FontFamily.getSansSerif();
        }
    }

    public static FontFamily tryCreateFamily(String family) {
        try {
            // Returns null instead of throwing, which lets the callers in this package move on to
            // their next candidate name.
            return new FontFamily(family);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean isPlainText(PortableFont font, String text) {
        // The font argument is not read. The loop steps by char, so for a supplementary character
        // codePointAt returns the full code point at the high surrogate, and the next index yields
        // the low surrogate alone.
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (CombiningMarkTable.isMark(text.codePointAt(i))) {
                return false;
            }
        }

        return true;
    }
}
