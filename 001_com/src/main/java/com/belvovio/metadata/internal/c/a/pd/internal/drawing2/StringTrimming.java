package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Specifies how to trim characters from a string that does not completely fit into a layout shape.
 */

public final class StringTrimming {
    /**
     * Specifies no trimming.
     */
    public static final int None = 0;
    /**
     * Trims at the nearest character, with no ellipsis.
     */
    public static final int Character = 1;
    /**
     * Specifies trimming of characters at word boundary.
     */
    public static final int Word = 2;
    /**
     * Trims at the nearest character and inserts an ellipsis at the end of the line.
     */
    public static final int EllipsisCharacter = 3;
    /**
     * Specifies trimming of characters at word boundary and ellipsis inserted at end of text line.
     */
    public static final int EllipsisWord = 4;
    /**
     * Specifies trimming of characters at center and ellipsis in center of text line.
     */
    public static final int EllipsisPath = 5;

    private StringTrimming() {

    }

    static {
        // Registers the same six names and values as the constants, so EnumUtils sees exactly 0 to
        // 5; keep both lists in step.
        EnumUtils.register(new EnumUtils.EnumEntry(StringTrimming.class, Integer.class) {
            {
                add("None", 0L);
                add("Character", 1L);
                add("Word", 2L);
                add("EllipsisCharacter", 3L);
                add("EllipsisWord", 4L);
                add("EllipsisPath", 5L);
            }
        });
    }
}
