package com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts;

import com.belvovio.metadata.internal.imaging.core.metafiles.internal.utils.ColorSupport;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicode.UnicodeMarks;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.FontFactory;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.FontRegistry;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.text.FontSource;

import java.awt.Font;

/**
 * Static helpers for font metrics, symbol font handling, and choosing a fallback font for text the
 * current font cannot display.
 */
public class SymbolFontChecker {
    private static FontSource fontSource = null;

    public static FontSource getFontSource() {
        return fontSource;
    }

    public static float getAscent(FontFactory zf, int Style) {
        FontRegistry family = zf.getFontFamily();
        return scaleMetric(family, zf, Style, family.getAscent3(Style));
    }

    public static float getDescent(FontFactory zf, int Style) {
        FontRegistry family = zf.getFontFamily();
        return scaleMetric(family, zf, Style, family.getDescent4(Style));
    }

    public static float getHeight(FontFactory zf, int Style) {
        FontRegistry family = zf.getFontFamily();
        return scaleMetric(family, zf, Style, family.getLineSpacing(Style));
    }

    public static float getLeading(FontFactory zf, int Style) {
        FontRegistry family = zf.getFontFamily();
        // Leading is the line spacing left after ascent and descent, taken in design units before
        // scaling; for example 2355 - 1854 - 434 = 67.
        return scaleMetric(family, zf, Style, family.getLineSpacing(Style) - family.getAscent3(Style) - family.getDescent4(Style));
    }

    /**
     * Converts a metric from design units to the font size as cellsize * size / emHeight. For
     * example, ascent 1854 with em height 2048 at 12 points gives 1854 * 12 / 2048 = 10.86.
     */
    public static float scaleMetric(FontRegistry family, FontFactory zf, int Style, int cellsize) {
        return scaleValue(zf.getAwtFont().getSize2D(), family.getEmHeight(Style), cellsize);
    }

    public static float scaleValue(float em_ptSize, float em_cellDHeight, int cellsize) {
        return
                cellsize * em_ptSize / em_cellDHeight;
    }

    public static float measureValue(float inp, int units, Graphics g) {
        // With no Graphics the value is converted to unit 1; otherwise it is converted to the page
        // unit of g.
        if (g == null)
            return (float) ColorSupport.convertUnit(units, 1, (double) inp) / 1;
        else
            return (float) ColorSupport.convertUnit(units, g.getPageUnit(), (double) inp)
                    / 1;
    }


    /**
     * Replaces the ellipsis character with three dots when the font cannot display
     * the text as it is but can display it with the dots.
     */
    public static String replaceEllipsis(FontFactory zf, String text) {
        if (text.contains("\u2026")) {
            // canDisplayUpTo returns -1 when the font can show the whole string; any other value
            // is the index of the first character it cannot show.
            int i = zf.getAwtFont().canDisplayUpTo(text);
            if (i != -1) {
                String text0 = text.replaceAll("\u2026", "...");
                i = zf.getAwtFont().canDisplayUpTo(text0);
                // The dotted text is used only when it can be shown in full; otherwise the
                // ellipsis stays.
                if (i == -1) {
                    return text0;
                }
            }
        }
        return text;
    }


    public static FontFactory findFallbackStyle(FontFactory original, String text) {
        return pickFallbackStyle(original, text, 0);
    }

    /**
     * Returns a font for the characters the original cannot display. skip is the number of
     * matching candidates to pass over, so a caller can ask for the next choice. The original
     * comes back when its family is in list 35, when it can show the whole text, or when no
     * candidate fits.
     */
    public static FontFactory pickFallbackStyle(FontFactory original, String text, int skip) {

        String[] KnownFamilies = FallbackFonts.getFamilyNames35();
        UnicodeScript[] scripts = UnicodeScript.copyValues();
        for (String s : KnownFamilies)
            if (s.equalsIgnoreCase(original.getName()))
                return original; // stick with the font already known.

        int i = FontFactory.getAwtFont(original).canDisplayUpTo(text);
        if (i == -1) {
            return original; // the whole text can be displayed
        }
        boolean[] scripts_used = new boolean[scripts.length];
        for (UnicodeScript script : scripts)
            scripts_used[script.ordinal()] = false;

        int scripts_used_count = 0;
        char[] chars = text.toCharArray();
        // Only the 100 characters from the first undisplayable one are checked, and the
        // scan stops once every script is marked.
        int max = Math.min(chars.length, i + 100);
        // mark the scripts used by the characters the font cannot display
        for (int j = i; j < max && scripts_used_count < scripts_used.length; j++) {
            for (UnicodeScript script : scripts) {
                if (scripts_used[script.ordinal()])
                    continue;
                int[][] ranges = FallbackFonts.getUnicodeRanges(script);
                if (ranges != null) {
                    for (int k = 0; k < ranges.length; k++) {
                        // Compares UTF-16 units against inclusive bounds. A space marks Latin
                        // because the Latin range starts at 0x21.
                        if ((chars[j] >= ranges[k][0] && chars[j] <= ranges[k][1]) ||
                                (chars[j] == ' ' && script == UnicodeScript.LATIN)) {
                            scripts_used[script.ordinal()] = true;
                            scripts_used_count++;
                            break;
                        }
                    }
                }
            }
        }

        int options = 0;
        FontFactory cf = new FontFactory(FontRegistry.getSansSerif(), 10.0f);
        Font[][] fonts = FallbackFonts.getInstance().getFonts();
        String[][] finalFontNames = FallbackFonts.getInstance().getFontNames();

        // Scripts are tried in ordinal order and fonts in row order; the first font that shows the
        // whole text for a marked script wins.
        for (int is = 0; is < scripts.length; is++) {
            for (int ifnt = 0; ifnt < fonts[is].length; ifnt++) {
                final Font awtTestFont = fonts[is][ifnt];
                // A row longer than its name list was filled by findFontsCovering, so the name
                // comes from the font itself.
                String fontFamilyName = fonts[is].length > finalFontNames[is].length
                        ? awtTestFont.getFamily()
                        : finalFontNames[is][ifnt];

                // Skips an entry whose font resolved to the sans serif substitute under a
                // different requested name. This keeps the result from being named after a family
                // that is not present.
                if (cf.getName().equalsIgnoreCase(awtTestFont.getName()) &&
                        !cf.getName().equalsIgnoreCase(fontFamilyName))
                    continue; //keep trying, the font shows up twice.

                i = awtTestFont.canDisplayUpTo(text);// -1 means can show it all! - 0 none
                if (i == -1
                        && ((is < scripts.length && scripts_used[is])
                        || (is >= scripts.length && scripts_used_count > 0))
                ) {
                    // Returns once skip earlier matches have been passed over, or when the match
                    // is the last font of its name row.
                    if (skip <= options || ifnt >= finalFontNames[is].length - 1) {
                        float size_multiplier = FallbackFonts.getInstance().getFallbackScale(scripts[is]);

                        FontFactory cf_new = new FontFactory(fontFamilyName, original.getSize() * size_multiplier, original.getStyle(), original.getUnit(), original.getCharSet(), original.isGdiCompatible());

                        if (size_multiplier != 1f)
                            return cf_new; //custom sizing;


                        // a candidate shorter than the original is enlarged by at most 10%
                        float theirHeight = getAscent(original, original.getStyle()) +
                                getDescent(original, original.getStyle());
                        float ourHeight = getAscent(cf_new, cf_new.getStyle()) +
                                getDescent(cf_new, cf_new.getStyle());
                        if (ourHeight < theirHeight) {
                            float FontCheckPct = 1.1f;
                            // Example: if the original ascent plus descent is 12 and the
                            // candidate's is 10, the ratio 1.2 is capped at 1.1. A taller
                            // candidate is never shrunk.
                            float multiplier = Math.min(theirHeight / ourHeight, FontCheckPct);
                            cf_new = new FontFactory(cf_new.getFontFamily(),
                                    cf_new.getSize() * multiplier, cf_new.getStyle(),
                                    cf_new.getUnit(),
                                    cf_new.getCharSet(), cf_new.isGdiCompatible());
                        }
                        return cf_new;
                    }
                    options++;
                }
            }
        }

        return original;
    }

    /**
     * Moves the text into the private use area (OR 0xf000) when the family is one
     * of the known symbol font families.
     */
    public static String shiftToPrivateUse(String family, String text) {
        // Each UTF-16 unit is ORed with 0xF000, so 'A' (0x41) becomes 0xF041. Only the low 12 bits
        // survive, so 0x1041 also becomes 0xF041.
        String[] KnownFamilies = FallbackFonts.getFamilyNames0();// Glyphs in Private use area;
        for (String s : KnownFamilies)
            if (s.equalsIgnoreCase(family)) {
                char[] ary = text.toCharArray();
                for (int i = 0; i < ary.length; i++)
                    ary[i] |= 0xf000;
                return new String(ary);
            }
        return text;
    }

    /**
     * Tells whether the name is one of the known symbol font families.
     */
    public static boolean isKnownFamily(String name) {
        if (name != null) {
            String[] KnownFamilies = FallbackFonts.getFamilyNames0();// Glyphs in Private use area;
            for (String s : KnownFamilies)
                if (s.equalsIgnoreCase(name))
                    return true;
        }
        return false;
    }

    /**
     * Loads the font family with the given name from the font source.
     *
     * @param family1 the family name
     * @return the family, or the sans serif family if it cannot be loaded
     */
    public static FontRegistry loadFont(String family1) {
        FontRegistry family;
        // Any exception from the constructor falls back to the sans serif family.
        try {
            family = new FontRegistry(family1, fontSource);
        } catch (Exception e) {
            family = FontRegistry.getSansSerif();
        }
        return family;
    }

    /**
     * Loads the font family with the given name.
     *
     * @param family1 the family name
     * @return the family, or null if it cannot be loaded
     */
    public static FontRegistry tryLoadFont(String family1) {
        FontRegistry family;
        try {
            // Unlike loadFont, this passes no font source and turns any exception into null, which
            // callers must check.
            family = new FontRegistry(family1);
        } catch (Exception e) {
            return null;
        }
        return family;
    }


    // Returns false if the text contains any mark code point.
    public static boolean isPlainText(FontFactory font, String str) {
        // Steps one char at a time, so a surrogate pair is tested first as a full code point and
        // then as its low surrogate alone. An empty string counts as plain.
        for (int i = 0; i < str.length(); i++) {
            if (UnicodeMarks.isMark(str.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }
}
