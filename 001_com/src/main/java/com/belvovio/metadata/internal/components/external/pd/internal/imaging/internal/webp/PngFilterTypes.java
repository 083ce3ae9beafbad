package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.components.external.pd.internal.system.EnumBase;

/**
 * Holds plain int constants 0 to 3. The private constructor keeps the class from being
 * instantiated, so it only serves as a namespace.
 */
public final class PngFilterTypes extends EnumBase {
    public static final int none = 0;
    public static final int horizontalFilter = 1;
    public static final int verticalFilter = 2;
    public static final int gradientFilter = 3;

    /**
     * Registers a display name for each filter value from 0 to 3 with the enum base.
     */
    private static final class PngFilterTypesDescriptor extends EnumTypeBuilder {
        PngFilterTypesDescriptor() {
            super(PngFilterTypes.class, Integer.class);
            addConstant("None", none);
            addConstant("HorizontalFilter", horizontalFilter);
            addConstant("VerticalFilter", verticalFilter);
            addConstant("GradientFilter", gradientFilter);
        }
    }

    static {
        register(new PngFilterTypesDescriptor());
    }

    private PngFilterTypes() {
    }
}
