/*
 * Defines integer constants 0 to 15 for theme color slots and registers the same values with
 * EnumBase under names. Each constant has one registered name, with the same number and order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.styling;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Indexes of the theme colors.
 */
public final class ThemeColorIndex extends EnumBase {
    public static final int DARK_1 = 0;

    public static final int LIGHT_1 = 1;

    public static final int DARK_2 = 2;

    public static final int LIGHT_2 = 3;

    public static final int ACCENT_1 = 4;

    public static final int ACCENT_2 = 5;

    public static final int ACCENT_3 = 6;

    public static final int ACCENT_4 = 7;

    public static final int ACCENT_5 = 8;

    public static final int ACCENT_6 = 9;

    public static final int HYPERLINK = 10;

    public static final int FOLLOWED_HYPERLINK = 11;

    public static final int TEXT_1 = 12;

    public static final int TEXT_2 = 13;

    public static final int BACKGROUND_1 = 14;

    public static final int BACKGROUND_2 = 15;

    /**
     * The private constructor means the class is used only through its static constants.
     */
    private ThemeColorIndex() {
    }

    static {
        // The registered names must stay in step with the int constants above; for example,
        // "Accent3" registers 6, matching ACCENT_3. Values are passed as long literals, while the
        // set is declared with Integer as its value type.
        EnumBase.register(new EnumBase.ConstantSet(ThemeColorIndex.class, Integer.class)
        {
            {
                addConstant("Dark1", 0L);
                addConstant("Light1", 1L);
                addConstant("Dark2", 2L);
                addConstant("Light2", 3L);
                addConstant("Accent1", 4L);
                addConstant("Accent2", 5L);
                addConstant("Accent3", 6L);
                addConstant("Accent4", 7L);
                addConstant("Accent5", 8L);
                addConstant("Accent6", 9L);
                addConstant("Hyperlink", 10L);
                addConstant("FollowedHyperlink", 11L);
                addConstant("Text1", 12L);
                addConstant("Text2", 13L);
                addConstant("Background1", 14L);
                addConstant("Background2", 15L);
            }
        });
    }
}
