/*
 * Numbers the nine text attachment positions 1 to 9, using the same values and registered names as
 * MTextAttachmentPoint but as a separate type registered with EnumBase under its own class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Text attachment point
 */
public final class TextAttachmentPoint extends EnumBase
{
    /**
     * The 3 by 3 grid is numbered row-major from the top-left, so BOTTOM_CENTER is 2 * 3 + 1 + 1 =
     * 8; no constant uses 0, and placing the static block before the private constructor changes
     * nothing.
     */
    public static final int TOP_LEFT = 1;
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int MIDDLE_LEFT = 4;
    public static final int MIDDLE_CENTER = 5;
    public static final int MIDDLE_RIGHT = 6;
    public static final int BOTTOM_LEFT = 7;
    public static final int BOTTOM_CENTER = 8;// Bottom Center
    public static final int BOTTOM_RIGHT = 9;

    static
    {
        register(new TextAttachmentPointRegistry());
    }

    private TextAttachmentPoint()
    {
    }

    private static final class TextAttachmentPointRegistry
        extends EnumTypeBuilder
    {
        public TextAttachmentPointRegistry()
        {
            super(TextAttachmentPoint.class, Integer.class);
            addConstant("TopLeft", 1L);
            addConstant("TopCenter", 2L);
            addConstant("TopRight", 3L);
            addConstant("MiddleLeft", 4L);
            addConstant("MiddleCenter", 5L);
            addConstant("MiddleRight", 6L);
            addConstant("BottomLeft", 7L);
            addConstant("BottomCenter", 8L);
            addConstant("BottomRight", 9L);
        }
    }
}
