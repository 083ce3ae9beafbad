package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Vertical paragraph alignment type.
 */
public final class TextAnchor extends EnumUtils {
    /**
     * Indicates that the text is aligned vertically at top.
     */
    public static final int Top = 0;

    /**
     * Indicates that the text is aligned vertically at the center.
     */
    public static final int Center = 1;

    /**
     * Indicates that the text is aligned vertically at the bottom.
     */
    public static final int Bottom = 2;

    /**
     * Indicates that the text lines are justified vertically.
     */
    public static final int Justified = 3;

    /**
     * Indicates that the text lines are distributed vertically.
     */
    public static final int Distributed = 4;

    static {
        // Registers each name with its value 0 to 4; a new constant needs a matching line here to
        // have a name.
        EnumUtils.register(new EnumUtils.EnumBuilder(TextAnchor.class, Integer.class) {
            {
                addValue("Top", Top);
                addValue("Center", Center);
                addValue("Bottom", Bottom);
                addValue("Justified", Justified);
                addValue("Distributed", Distributed);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private TextAnchor() {
    }
}
