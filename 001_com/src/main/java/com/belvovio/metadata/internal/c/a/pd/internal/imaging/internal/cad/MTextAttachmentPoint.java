/*
 * Numbers the nine MText attachment positions 1 to 9 and registers them with EnumBase under
 * PascalCase names such as "TopLeft", which differ from the upper-case field names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Mtext attachment point
 */
public final class MTextAttachmentPoint extends EnumBase
{
    /**
     * Values run row by row over a 3 by 3 grid: value = row * 3 + column + 1, with row and column
     * counted from 0 at top-left, so MIDDLE_RIGHT is 1 * 3 + 2 + 1 = 6; no constant uses 0.
     */
    public static final int TOP_LEFT = 1;
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int MIDDLE_LEFT = 4;
    public static final int MIDDLE_CENTER = 5;
    public static final int MIDDLE_RIGHT = 6;
    public static final int BOTTOM_LEFT = 7;
    public static final int BOTTOM_CENTER = 8;
    public static final int BOTTOM_RIGHT = 9;

    private MTextAttachmentPoint()
    {
    }

    static
    {
        register(new MTextAttachmentPointRegistry());
    }

    private static final class MTextAttachmentPointRegistry
        extends EnumTypeBuilder
    {
        public MTextAttachmentPointRegistry()
        {
            super(MTextAttachmentPoint.class, Integer.class);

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
