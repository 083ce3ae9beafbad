/*
 * Defines the transform kinds as int constants 0 to 4 plus a further value 5, and registers a
 * display name for each with EnumBase in a static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.codes;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Transform types.
 */
public final class TransformType extends EnumBase {
    private TransformType() {
    }

    /** Direct coding. */
    public static final int DIRECT = 0;

    /** Spatial prediction transform. */
    public static final int SPATIAL = 1;

    /** Subtract green transform. */
    public static final int SUB_GREEN = 2;

    /** Spatial prediction with subtract green. */
    public static final int SPATIAL_SUB_GREEN = 3;

    /** Color palette transform. */
    public static final int PALETTE = 4;

    /** Number of entropy index types. */
    public static final int NUM_ENTROPY_IX = 5;


    /**
     * Names are registered with the numbers of the matching int fields above, so the two lists
     * must stay in step when either changes.
     */
    private static final class TransformTypeRegistrar extends EnumTypeBuilder {
        TransformTypeRegistrar() {
            super(TransformType.class, Integer.class);
            addConstant("Direct", 0L);
            addConstant("Spatial", 1L);
            addConstant("SubGreen", 2L);
            addConstant("SpatialSubGreen", 3L);
            addConstant("Palette", 4L);
            // NumEntropyIx gets 5, one past Palette, which equals the number of values listed
            // before it.
            addConstant("NumEntropyIx", 5L);
        }
    }

    static {
        EnumBase.register(new TransformTypeRegistrar());
    }
}
