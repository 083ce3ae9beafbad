/*
 * Declares two integer constants, 0 for compressed data and 1 for non-compressed data, and
 * registers them with EnumBase when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class CompressionMode extends EnumBase {
    public static final int COMPRESSED = 0;
    public static final int NON_COMPRESSED = 1;

    /**
     * The private constructor blocks instances, so the class serves only as a holder of constants.
     */
    private CompressionMode() {
    }

    static {
        EnumBase.register(new CompressionModeRegistrar());
    }

    private static final class CompressionModeRegistrar extends EnumBase.EnumTypeBuilder {
        CompressionModeRegistrar() {
            super(CompressionMode.class, Integer.class);

            // The registered names map to the same numbers as the int constants above, so the two
            // must be changed together.
            addConstant("Compressed", 0L);
            addConstant("NonCompressed", 1L);
        }
    }
}
