package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Horizontal paragraph alignment type.
 */
public final class TextAlignment extends EnumUtils {

    /**
     * Indicates that the text is aligned horizontally at left.
     */
    public static final int Left = 0;

    /**
     * Indicates that the text is aligned horizontally at the center.
     */
    public static final int Center = 1;

    /**
     * Indicates that the text is aligned horizontally at the right.
     */
    public static final int Right = 2;

    /**
     * Indicates that the text lines are justified horizontally.
     */
    public static final int Justified = 3;

    /**
     * Indicates that the text lines are justified horizontally with low Kashida length.
     */
    public static final int JustifiedLow = 4;

    /**
     * Indicates that the text lines are distributed horizontally.
     */
    public static final int Distributed = 5;

    /**
     * Indicates that the text lines are distributed horizontally in Thai.
     */
    public static final int ThaiDistributed = 6;

    static {
        // Registers names for the values 0 to 6; the names must match the fields for text lookup.
        EnumUtils.register(new EnumBuilder(TextAlignment.class, Integer.class) {
            {
                addValue("Left", Left);
                addValue("Center", Center);
                addValue("Right", Right);
                addValue("Justified", Justified);
                addValue("JustifiedLow", JustifiedLow);
                addValue("Distributed", Distributed);
                addValue("ThaiDistributed", ThaiDistributed);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private TextAlignment() {
    }
}
