package com.belvovio.metadata.internal.c.a.cd.internal.uW;

/**
 * Font formats
 * Supported font formats.
 */
public final class FontFormat {
    /**
     * TrueDoc Portable Font Resource format.
     */
    public static final String TRUEDOC_PFR = "truedoc-pfr";
    /**
     * Embedded OpenType format.
     */
    public static final String EMBEDDED_OPENTYPE = "embedded-opentype";
    /**
     * Type 1 format.
     */
    public static final String TYPE_1 = "type-1";
    /**
     * TrueType format.
     */
    public static final String TRUETYPE = "truetype";
    /**
     * OpenType format.
     */
    public static final String OPENTYPE = "opentype";
    /**
     * AAT TrueType format.
     */
    public static final String TRUETYPE_GX = "truetype-gx";
    /**
     * Speedo font format.
     */
    public static final String SPEEDO = "speedo";
    /**
     * Intellifont font format.
     */
    public static final String INTELLIFONT = "intellifont";

    /**
     * Only holds string constants, so it is never instantiated.
     */
    private FontFormat() {
    }
}
