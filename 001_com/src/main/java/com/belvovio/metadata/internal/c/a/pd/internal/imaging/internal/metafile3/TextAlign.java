/*
 * Defines text-alignment values that share one int in separate bit fields (position update,
 * horizontal, vertical, reading order). It registers them by name, together with the two field
 * masks, through a nested ConstantInfo subclass built in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Text alignment mode values.
 */
@EnumMarker
final class TextAlign extends EnumBase {
    /**
     * NO_UPDATE_CP, LEFT and TOP are all 0, so three registered names share one value.
     */
    public static final int NO_UPDATE_CP = 0;
    public static final int UPDATE_CP = 1;

    public static final int LEFT = 0;
    public static final int RIGHT = 2;
    /**
     * CENTER is 6 and contains RIGHT's bit 2, so compare value & HORIZONTAL with CENTER instead of
     * testing bit 2 alone.
     */
    public static final int CENTER = 6;

    public static final int TOP = 0;
    public static final int BOTTOM = 8;
    public static final int BASELINE = 24;

    public static final int RTL_READING = 256;

    /**
     * Evaluates to 6, and VERTICAL evaluates to 24. For example, 14 (8 | 6) masked with HORIZONTAL
     * gives 6 (center), and masked with VERTICAL gives 8 (bottom).
     */
    public static final int HORIZONTAL = LEFT | RIGHT | CENTER;
    public static final int VERTICAL = TOP | BOTTOM | BASELINE;

    static {
        register(new TextAlignRegistry());
    }

    private TextAlign() {
    }

    private static final class TextAlignRegistry extends ConstantInfo {
        TextAlignRegistry() {
            super(TextAlign.class, Integer.class);

            addConstant("NoUpdateCP", NO_UPDATE_CP);
            addConstant("UpdateCP", UPDATE_CP);

            addConstant("Left", LEFT);
            addConstant("Right", RIGHT);
            addConstant("Center", CENTER);

            addConstant("Top", TOP);
            addConstant("Bottom", BOTTOM);
            addConstant("Baseline", BASELINE);

            addConstant("RtlReading", RTL_READING);

            addConstant("Horizontal", HORIZONTAL);
            addConstant("Vertical", VERTICAL);
        }
    }
}
