/*
 * Defines four integer codes for horizontal text alignment (left, center, right and justify) and
 * registers them with EnumBase under readable names, in a class that cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class TextAlignment extends EnumBase {

    /**
     * The left.
     */
    public static final int LEFT = 0;
    /**
     * The center.
     */
    public static final int CENTER = 1;
    /**
     * The right.
     */
    public static final int RIGHT = 2;
    /**
     * The justify.
     */
    public static final int JUSTIFY = 3;

    private TextAlignment() {
    }

    /**
     * Enum Type Builder
     */
    private static final class TextAlignmentInfo extends EnumTypeBuilder {
        TextAlignmentInfo() {
            super(TextAlignment.class, Integer.class);

            // Each name's value must equal its matching int constant above, 0 to 3.
            addConstant("Left", 0L);
            addConstant("Center", 1L);
            addConstant("Right", 2L);
            addConstant("Justify", 3L);
        }
    }

    static {
        // Registration runs once, when the class is initialized.
        register(new TextAlignmentInfo());
    }
}
