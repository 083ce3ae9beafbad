package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.components.external.pd.internal.system.EnumBase;

public final class PngPredictorTypes extends EnumBase {
    public static final int none = 0;
    public static final int levelReduction = 1;

    /**
     * Registers display names for the two predictor values. Any new constant needs its own
     * addConstant line here.
     */
    private static final class PngPredictorTypesDescriptor extends EnumTypeBuilder {
        PngPredictorTypesDescriptor() {
            super(PngPredictorTypes.class, Integer.class);
            addConstant("None", none);
            addConstant("LevelReduction", levelReduction);
        }
    }

    static {
        register(new PngPredictorTypesDescriptor());
    }

    private PngPredictorTypes() {
    }
}
