package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Text direction.
 */
public final class TextDirection extends EnumUtils {

    /**
     * Indicates that the text is arranged horizontally.
     */
    public static final int Horizontal = 0;

    /**
     * Indicates that the text is arranged vertically.
     */
    public static final int Vertical = 1;

    /**
     * Indicates that the text is arranged vertically from bottom to top.
     */
    public static final int Vertical270 = 2;

    /**
     * Indicates that the text is arranged vertically and all letters are in an up-right position.
     */
    public static final int WordArtVertical = 3;

    /**
     * Indicates that the text is arranged East Asian vertically.
     */
    public static final int EastAsianVertical = 4;

    /**
     * Indicates that the text is arranged vertically from top to bottom with East Asian characters rotated to fit the writing mode.
     */
    public static final int MongolianVertical = 5;

    /**
     * Indicates that the text is arranged vertically from right to left and all letters are in an up-right position.
     */
    public static final int WordArtVerticalRightToLeft = 6;

    static {
        // Registers names for the values 0 to 6; a constant missing here has no text form.
        EnumUtils.register(new EnumBuilder(TextDirection.class, Integer.class) {
            {
                addValue("Horizontal", Horizontal);
                addValue("Vertical", Vertical);
                addValue("Vertical270", Vertical270);
                addValue("WordArtVertical", WordArtVertical);
                addValue("EastAsianVertical", EastAsianVertical);
                addValue("MongolianVertical", MongolianVertical);
                addValue("WordArtVerticalRightToLeft", WordArtVerticalRightToLeft);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private TextDirection() {
    }
}
