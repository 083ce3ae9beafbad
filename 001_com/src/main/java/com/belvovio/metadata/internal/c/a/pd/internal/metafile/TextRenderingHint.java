package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Specifies the quality of text rendering.
 */
final class TextRenderingHint extends EnumUtils {
    /**
     * Specifies that text is rendered using the system default.
     */
    public static final int systemDefault = 0;

    /**
     * Specifies that text is rendered using hinting and no antialiasing.
     */
    public static final int singleBitPerPixelGridFit = 1;

    /**
     * Specifies no hinting and no antialiasing.
     */
    public static final int singleBitPerPixel = 2;

    /**
     * Specifies that text is rendered with hinting and antialiasing.
     */
    public static final int antiAliasGridFit = 3;

    /**
     * Specifies no hinting and antialiasing.
     */
    public static final int antiAlias = 4;

    /**
     * Specifies that text is rendered using ClearType.
     */
    public static final int clearTypeGridFit = 5;

    static {
        // Registers each constant with EnumUtils under a capitalised name. The names and values
        // must stay paired here when constants are added.
        register(new EnumEntry(TextRenderingHint.class, Integer.class) {{
            addValue("SystemDefault", systemDefault);
            addValue("SingleBitPerPixelGridFit", singleBitPerPixelGridFit);
            addValue("SingleBitPerPixel", singleBitPerPixel);
            addValue("AntiAliasGridFit", antiAliasGridFit);
            addValue("AntiAlias", antiAlias);
            addValue("ClearTypeGridFit", clearTypeGridFit);
        }});
    }

    /**
     * Not instantiated. Only the static constants are used.
     */
    private TextRenderingHint() {
    }
}
