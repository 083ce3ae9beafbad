package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class DitheringMode extends EnumBase {
    /**
     * Indicates that threshold dithering algorithm must be used.
     */
    public static final int THRESHOLD = 0;

    /**
     * Indicates that Floyd-Steinberg dithering algorithm must be used.
     */
    public static final int FLOYD_STEINBERG = 1;

    private DitheringMode() {
    }

    static {
        // Registration reuses the constants themselves, so names and values cannot drift apart.
        register(new EnumTypeBuilder(DitheringMode.class, Integer.class) {
            {
                this.addConstant("ThresholdDithering", (long) THRESHOLD);
                this.addConstant("FloydSteinbergDithering", (long) FLOYD_STEINBERG);
            }
        });
    }
}
