/*
 * Per-context font table that starts with entries for Arial, Times and Courier, each mapped to
 * null, and keeps protected ascent, descent, leading and line-gap metrics for subclasses.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgfonts;

import com.belvovio.metadata.internal.imaging.raster2.internal.maps.KeyValueMap;

import java.util.Arrays;
import java.util.List;

public class FontContext {
    private final static List<String> defaultFontNames;

    static {
        // Arrays.asList gives a fixed-size list that getDefaultFonts shares with every caller, so
        // add or remove throws, while set changes the list for every context created later.
        defaultFontNames = Arrays.asList(
                "Arial",
                "Times",
                "Courier"
        );
    }

    public static List<String> getDefaultFonts() {
        return defaultFontNames;
    }

    protected KeyValueMap fonts;

    public final KeyValueMap getFonts() {
        return fonts;
    }

    protected float ascent;

    public final float getAscent() {
        return ascent;
    }

    protected float descent;

    protected float leading;

    protected float lineGap;

    public FontContext() {
        fonts = new KeyValueMap();
        for (String name : defaultFontNames) {
            fonts.put(name, null);
        }
    }
}
