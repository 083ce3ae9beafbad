/*
 * Registers four integer bitmap-stretching modes, numbered 1 to 4, by name through a nested
 * builder created once in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Bitmap stretching modes.
 */
final class StretchMode extends EnumBase {
    /**
     * The codes are consecutive rather than bit flags, so each value names exactly one mode, and 0
     * matches none of them.
     */
    public static final int BLACK_ON_WHITE = 1;
    public static final int WHITE_ON_BLACK = 2;
    public static final int COLOR_ON_COLOR = 3;
    public static final int HALFTONE = 4;

    static {
        register(new StretchModeRegistry());
    }

    private StretchMode() {
    }

    private static final class StretchModeRegistry extends EnumTypeBuilder {
        StretchModeRegistry() {
            super(StretchMode.class, Integer.class);

            addConstant("BlackOnWhite", BLACK_ON_WHITE);
            addConstant("WhiteOnBlack", WHITE_ON_BLACK);
            addConstant("ColorOnColor", COLOR_ON_COLOR);
            addConstant("Halftone", HALFTONE);
        }
    }
}
