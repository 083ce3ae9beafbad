/*
 * Resolves fonts for text drawing from font metrics, falling back step by step when the requested
 * font cannot be built. findFont asks a fetcher for a family unless the font carries one of the
 * default names, and otherwise falls back to createFont. createFont tries the name directly; if
 * construction throws, it picks a family from installedFonts by that name, then "Times New Roman",
 * then whichever family comes first. resolveFontStyle then picks a style code for which the chosen
 * family has glyphs. The family map is filled once when the class loads and is only read
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.DefaultFontNames;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.NamedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.DefaultFontSettings;

import java.util.Iterator;

/**
 * Provides services for managing the font creation and caching.
 */
public final class FontFactory {
    /**
     * Maps family name to FontFamily; the static block below fills it from DefaultFontSettings.
     */
    private static final ObjectMap installedFonts = new ObjectMap();

    static {
        FontFamily[] families = new DefaultFontSettings().getFontFamilies();
        for (FontFamily f : families)
            installedFonts.put(f.getName(), f);
    }

    /**
     * A null family or any RuntimeException from the fetcher falls through to createFont with the
     * metrics' name, size and style; fonts with a default family name skip the fetcher entirely.
     */
    public static PortableFont findFont(TrueTypeFontMetrics fontMetrics, EntryCache fontFetcher) {
        float emSize = fontMetrics.getFontSize();

        if (!isDefaultFontFamily(fontMetrics)) {
            try {
                FontFamily family = fontFetcher.fetchEntry(fontMetrics);
                if (family != null) {
                    return new PortableFont(family, emSize, FontFactory.resolveFontStyle(family, fontMetrics.getFontStyle()), 3);
                }
            } catch (RuntimeException e) {
                // Fall back to creating the font by name
            }
        }

        return createFont(fontMetrics.getFontName(), emSize, fontMetrics.getFontStyle());
    }

    /**
     * Only a RuntimeException from the first constructor starts the fallback; an exception from
     * the family search, the style search or the second constructor propagates.
     */
    public static PortableFont createFont(String name, float emSize, int style) {
        try {
            return new PortableFont(name, emSize, style, 3);
        } catch (RuntimeException e) {
            // Try to find the font family on the system
            FontFamily family = resolveFontByName(name);

            // Choose the new font style
            style = resolveFontStyle(family, style);

            // Create an exactly matching PortableFont
            return new PortableFont(family.getName(), emSize, style, 3);
        }
    }

    /**
     * Throws only when installedFonts holds no families at all.
     */
    private static FontFamily resolveFontByName(String name) {
        FontFamily family = getInstalledFont(name);
        if (family == null) family = getInstalledFont("Times New Roman");
        if (family == null) family = getAnyInstalledFont();
        if (family == null) {
            throw new InvalidOperationException("No fonts are installed on the system.");
        }

        return family;
    }

    /**
     * Keeps the style if the family has glyphs for it. Otherwise codes 1 and 2 try 3, code 3 tries
     * 2 and then 1, and every code then tries 0, 1, 2 and 3 in that order. Example: style 3 on a
     * family with only 0 and 1 checks 3, then 2, then finds 1 and returns it. A family with glyphs
     * for none of 0 to 3 throws.
     */
    private static int resolveFontStyle(FontFamily family, int style) {
        if (family.hasGlyphs(style)) {
            // The same font style is available
            return style;
        }

        // Fall back to something for the specified style
        switch (style) {
            case 1:
            case 2:
                if (family.hasGlyphs(3)) {
                    return 3;
                }

                break;
            case 3:
                if (family.hasGlyphs(2)) {
                    return 2;
                }
                if (family.hasGlyphs(1)) {
                    return 1;
                }

                break;
            default:
                break;
        }

        // We can't find anything better, fall back to the regular font and hope for the best
        if (family.hasGlyphs(0)) {
            return 0;
        }

        // No regular font? Fall back to ANYTHING
        if (family.hasGlyphs(1)) {
            return 1;
        }
        if (family.hasGlyphs(2)) {
            return 2;
        }
        if (family.hasGlyphs(3)) {
            return 3;
        }

        throw new InvalidOperationException("No fonts of this family are available.");
    }

    private static FontFamily getInstalledFont(String name) {
        return (FontFamily) installedFonts.get(name);
    }

    /**
     * The iteration order of ObjectMap decides which family is returned; the result is null only
     * when no families were loaded.
     */
    private static FontFamily getAnyInstalledFont() {
        Iterator iterator = installedFonts.getValues().iterator();
        if (iterator.hasNext()) {
            return (FontFamily) iterator.next();
        }

        return null;
    }

    /**
     * True only when the glyph set is a NamedFont whose name, mapped through
     * DefaultStorage.getOriginalName, equals one of the DefaultFontNames. A blank name, a blank
     * mapped name or any other glyph set type gives false.
     */
    private static boolean isDefaultFontFamily(TrueTypeFontMetrics fontMetrics) {
        GlyphSet font = fontMetrics.getFont().getGlyphSet();
        if (font instanceof NamedFont) {
            String fontName = ((NamedFont) font).getFontName();
            // Get the original fontName
            String orig = DataDecoder.hasText(fontName) ? DefaultStorage.getOriginalName(fontName) : null;
            if (DataDecoder.hasText(orig)) {
                // Compare the original font name with default font names
                String[] fontFamilies = DefaultFontNames.getInstance().getNames();
                for (String f : fontFamilies)
                    if (DataDecoder.areEqual(orig, f))
                        return true;
            }
        }

        return false;
    }

    private FontFactory() {
    }


}
