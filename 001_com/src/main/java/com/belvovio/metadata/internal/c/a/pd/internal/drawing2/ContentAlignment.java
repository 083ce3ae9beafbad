package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 Specifies the alignment of content on the drawing surface.
 */
public final class ContentAlignment {
    /**
     Content is vertically aligned at the bottom, and horizontally aligned at the center.
     */
    public static final int bottomCenter = 512;
    /**
     Content is vertically aligned at the bottom, and horizontally aligned on the left.
     */
    public static final int bottomLeft = 256;
    /**
     Content is vertically aligned at the bottom, and horizontally aligned on the right.
     */
    public static final int bottomRight = 1024;
    /**
     Content is vertically and horizontally aligned at the center.
     */
    public static final int middleCenter = 32;
    /**
     Content is vertically aligned in the middle, and horizontally aligned on the left.
     */
    public static final int middleLeft = 16;
    /**
     Content is vertically aligned in the middle, and horizontally aligned on the right.
     */
    public static final int middleRight = 64;
    /**
     Content is vertically aligned at the top, and horizontally aligned at the center.
     */
    public static final int topCenter = 2;
    /**
     Content is vertically aligned at the top, and horizontally aligned on the left.
     */
    public static final int topLeft = 1;
    /**
     Content is vertically aligned at the top, and horizontally aligned on the right.
     */
    public static final int topRight = 4;

    static {
        // Registers each value's name for EnumUtils parsing and formatting. These numbers must
        // stay equal to the int constants above.
        EnumUtils.register(new EnumUtils.EnumRegistration(ContentAlignment.class, Integer.class) {
            {
                addValue("BottomCenter", 512L);
                addValue("BottomLeft", 256L);
                addValue("BottomRight", 1024L);
                addValue("MiddleCenter", 32L);
                addValue("MiddleLeft", 16L);
                addValue("MiddleRight", 64L);
                addValue("TopCenter", 2L);
                addValue("TopLeft", 1L);
                addValue("TopRight", 4L);
            }
        });
    }
}
