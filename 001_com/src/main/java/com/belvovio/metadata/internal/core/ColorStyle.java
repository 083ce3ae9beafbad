/*
 * Registers the color style names with EnumBase under an Integer underlying type, giving each name
 * a fixed number from 0 to 37. The static block runs once, when the class is initialized, and the
 * only constructor is private, so the name-to-number mapping is reached through the EnumBase
 * registry rather than through instances made here.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.ms.System.EnumBase;

/**
 * Defines a value for the 'Color Style' option.
 */
public final class ColorStyle extends EnumBase {

    static {
        // The anonymous Registration subclass calls add in its instance initializer, so all 38
        // names are added before register receives the object.
        EnumBase.register(new EnumBase.Registration(ColorStyle.class, Integer.class) {
            {
                add("Dark1Outline", 0L);
                add("Dark2Outline", 1L);
                add("DarkFill", 2L);
                add("ColorfulAccentColors", 3L);
                add("ColorfulAccentColors2to3", 4L);
                add("ColorfulAccentColors3to4", 5L);
                add("ColorfulAccentColors4to5", 6L);
                add("ColorfulAccentColors5to6", 7L);
                // From here each accent n takes five consecutive values starting at 8 + 5 × (n −
                // 1), in the order colored outline, colored fill, gradient range, gradient loop,
                // transparent gradient range; for accent 3 that gives 8 + 10 = 18 through 22.
                add("ColoredOutlineAccent1", 8L);
                add("ColoredFillAccent1", 9L);
                add("GradientRangeAccent1", 10L);
                add("GradientLoopAccent1", 11L);
                add("TransparentGradientRangeAccent1", 12L);
                add("ColoredOutlineAccent2", 13L);
                add("ColoredFillAccent2", 14L);
                add("GradientRangeAccent2", 15L);
                add("GradientLoopAccent2", 16L);
                add("TransparentGradientRangeAccent2", 17L);
                add("ColoredOutlineAccent3", 18L);
                add("ColoredFillAccent3", 19L);
                add("GradientRangeAccent3", 20L);
                add("GradientLoopAccent3", 21L);
                add("TransparentGradientRangeAccent3", 22L);
                add("ColoredOutlineAccent4", 23L);
                add("ColoredFillAccent4", 24L);
                add("GradientRangeAccent4", 25L);
                add("GradientLoopAccent4", 26L);
                add("TransparentGradientRangeAccent4", 27L);
                add("ColoredOutlineAccent5", 28L);
                add("ColoredFillAccent5", 29L);
                add("GradientRangeAccent5", 30L);
                add("GradientLoopAccent5", 31L);
                add("TransparentGradientRangeAccent5", 32L);
                add("ColoredOutlineAccent6", 33L);
                add("ColoredFillAccent6", 34L);
                add("GradientRangeAccent6", 35L);
                add("GradientLoopAccent6", 36L);
                add("TransparentGradientRangeAccent6", 37L);
            }
        });
    }

    private ColorStyle() {
    }
}
