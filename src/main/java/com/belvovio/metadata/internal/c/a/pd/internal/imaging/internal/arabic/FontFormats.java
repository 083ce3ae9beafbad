/*
 * Groups font format names as string constants; the private constructor keeps the class from being
 * instantiated, so it is used only through its static fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

public final class FontFormats
{
    private FontFormats()
    {
    }
    public static final String TRUEDOC_PFR = "truedoc-pfr";
    public static final String EMBEDDED_OPENTYPE = "embedded-opentype";
    public static final String TYPE_1 = "type-1";
    public static final String TRUETYPE = "truetype";
    public static final String OPENTYPE = "opentype";
    public static final String TRUETYPE_GX = "truetype-gx";
    public static final String SPEEDO = "speedo";
    public static final String INTELLIFONT = "intellifont";
}
