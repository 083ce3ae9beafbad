package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.components.external.pd.internal.system.EnumBase;

/**
 * Compression types.
 */
public final class CompressionTypes extends EnumBase {
    public static final int none = 0;
    public static final int lossless = 1;

    /**
     * Pairs each int constant with its display name. A constant added above without its own
     * addConstant line gets no registered name.
     */
    private static final class CompressionTypesDescriptor extends EnumTypeBuilder {
        CompressionTypesDescriptor() {
            super(CompressionTypes.class, Integer.class);
            addConstant("None", none);
            addConstant("Lossless", lossless);
        }
    }

    static {
        register(new CompressionTypesDescriptor());
    }

    private CompressionTypes() {
    }
}
