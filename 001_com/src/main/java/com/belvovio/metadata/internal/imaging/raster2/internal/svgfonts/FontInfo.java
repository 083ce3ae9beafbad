/*
 * Mutable holder for a font family name and a style name, plus two public font maps, one for
 * primary fonts and one for fallback fonts, both created empty for each instance.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgfonts;

import com.belvovio.metadata.internal.imaging.raster2.internal.lists.InstanceCache;
import com.belvovio.metadata.internal.imaging.raster2.internal.maps.KeyValueMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.StringConcat;

public class FontInfo {
    private static final InstanceCache<Object> cache = new InstanceCache<>();

    public KeyValueMap fonts;

    public KeyValueMap fallbackFonts;

    private String fontFamily;

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(final String value) {
        fontFamily = value;
    }

    private String fontStyle;

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(final String value) {
        fontStyle = value;
    }

    /**
     * Family and style start as StringConcat.EMPTY rather than as unset fields, and keep that
     * value until a setter replaces it.
     */
    public FontInfo() {
        fonts = new KeyValueMap();
        fallbackFonts = new KeyValueMap();
        this.setFontFamily(StringConcat.EMPTY);
        this.setFontStyle(StringConcat.EMPTY);
    }

}
