/*
 * Defines three integer codes for vertical alignment (top, center and bottom) and registers them
 * with EnumBase under readable names, in a package-private class that holds only constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class VerticalAlignment extends EnumBase {

    /**
     * The top.
     */
    public static final int TOP = 0;
    /**
     * The center.
     */
    public static final int CENTER = 1;
    /**
     * The bottom.
     */
    public static final int BOTTOM = 2;

    private VerticalAlignment() {
    }

    /**
     * Enum Type Builder
     */
    private static final class VerticalAlignmentInfo extends EnumTypeBuilder {
        VerticalAlignmentInfo() {
            super(VerticalAlignment.class, Integer.class);

            // The values 0 to 2 here must match TOP, CENTER and BOTTOM above.
            addConstant("Top", 0L);
            addConstant("Center", 1L);
            addConstant("Bottom", 2L);
        }
    }

    static {
        register(new VerticalAlignmentInfo());
    }
}
