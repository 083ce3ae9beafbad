/*
 * Keeps a map keyed by font name, together with line metrics. The constructor seeds the map with
 * one null-valued entry for each name in DEFAULT_FONTS, so those three names are present before
 * any font data is stored. setFonts replaces the whole map, including these seeded keys.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.c.a.cd.internal.O.HelperMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FontTable {
    /**
     * Names of the default fonts.
     */
    public static final List<String> DEFAULT_FONTS = Arrays.asList(new String[]{"Arial", "Times", "Courier"});


    public HelperMap fonts;
    public float lineHeight;
    public float ascent;
    public float descent;
    float leading;


    /**
     * Creates a font table with entries for the default fonts.
     */
    public FontTable() {
        this.fonts = new HelperMap();

        Iterator fontIterator = DEFAULT_FONTS.iterator();
        while (fontIterator.hasNext()) {
            String font = (String) fontIterator.next();
            // Each value starts out null, so callers must check for null before using an entry as
            // font data.
            fonts.put(font, null);
        }
    }


    /**
     * Get/set fonts map.
     */
    public final HelperMap getFonts() {
        return fonts;
    }

    public final void setFonts(HelperMap value) {
        fonts = value;
    }


    /**
     * Get/set line height.
     */
    public final float getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(float value) {
        lineHeight = value;
    }


}
