/*
 * Defines five stage constants numbered 0 to 4 plus NB at 5, and registers all six names with the
 * enum base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class EncodingStage extends EnumBase {
    public static final int ARGB = 0;
    public static final int ENTROPY = 1;
    public static final int PREDICTOR = 2;
    public static final int COLOR_TRANSFORM = 3;
    public static final int COLOR_INDEXING = 4;
    /**
     * NB equals the number of stages before it, so it can size per-stage arrays. Because NB is
     * registered too, listing the constants returns six entries, not five.
     */
    public static final int NB = 5;

    private EncodingStage() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(EncodingStage.class, Integer.class);
            addConstant("Argb", 0L);
            addConstant("Entropy", 1L);
            addConstant("Predictor", 2L);
            addConstant("ColorTransform", 3L);
            addConstant("ColorIndexing", 4L);
            addConstant("Nb", 5L);
        }
    }
}
