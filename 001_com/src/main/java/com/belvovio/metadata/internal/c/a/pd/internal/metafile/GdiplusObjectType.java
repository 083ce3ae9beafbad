/*
 * Defines the object kinds as integer constants 0 to 11 and registers the same numbers, each with
 * a name, with EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class GdiplusObjectType extends EnumUtils {
    public static final int INVALID = 0;
    public static final int BRUSH = 1;
    public static final int PEN = 2;
    public static final int PATH = 3;
    public static final int REGION = 4;
    public static final int IMAGE = 5;
    public static final int FONT = 6;
    public static final int STRING_FORMAT = 7;
    public static final int IMAGE_ATTRIBUTES = 8;
    public static final int PATTERN_BRUSH = 9;
    public static final int PALETTE = 10;
    public static final int CURRENT = 11;

    /**
     * The private constructor stops instances from being created, since the class only carries
     * constants.
     */
    private GdiplusObjectType() {
    }

    static {
        // Runs once when the class loads. The names and numbers registered here are written
        // separately from the constants above, so the two sets must be changed together.
        EnumUtils.register(new EnumUtils.EnumEntry(GdiplusObjectType.class, Integer.class) {
            {
                this.addValue("Invalid", 0L);
                this.addValue("Brush", 1L);
                this.addValue("Pen", 2L);
                this.addValue("Path", 3L);
                this.addValue("Region", 4L);
                this.addValue("Image", 5L);
                this.addValue("Font", 6L);
                this.addValue("StringFormat", 7L);
                this.addValue("ImageAttributes", 8L);
                this.addValue("PatternBrush", 9L);
                this.addValue("Palette", 10L);
                this.addValue("Current", 11L);
            }
        });
    }
}
