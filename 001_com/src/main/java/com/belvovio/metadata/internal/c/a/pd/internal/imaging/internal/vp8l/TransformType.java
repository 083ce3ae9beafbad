/*
 * Defines four transform type constants numbered 0 to 3 and registers them with the enum base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class TransformType extends EnumBase {
    public static final int PREDICTOR_TRANSFORM = 0;
    public static final int COLOR_TRANSFORM = 1;
    /**
     * The values run from 0 to 3 with no gaps, so they can index a four-entry array directly.
     */
    public static final int SUBTRACT_GREEN = 2;
    public static final int COLOR_INDEXING_TRANSFORM = 3;

    private TransformType() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(TransformType.class, Integer.class);
            addConstant("PredictorTransform", 0L);
            addConstant("ColorTransform", 1L);
            addConstant("SubtractGreen", 2L);
            addConstant("ColorIndexingTransform", 3L);
        }
    }
}
