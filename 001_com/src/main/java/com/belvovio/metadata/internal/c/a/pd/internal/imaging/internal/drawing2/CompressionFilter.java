/*
 * Defines the image compression filter codes as int constants and registers the same nine names
 * and values with EnumBase through a nested builder, so the constants and the registered values
 * must be kept in step. AUTO_FILTER (0) makes the image writer pick a filter by trial encoding;
 * the other codes select a concrete filter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class CompressionFilter extends EnumBase {

    static {
        // Registration runs once, when the class is first initialized; each value is passed as a
        // long although the declared underlying type is Integer.
        EnumBase.register(new CompressionFilterRegistrar());
    }

    private static final class CompressionFilterRegistrar extends EnumTypeBuilder {

        CompressionFilterRegistrar() {
            super(CompressionFilter.class, Integer.class);
            this.addConstant("Auto", (long) 0);
            this.addConstant("None", (long) 1);
            this.addConstant("Rle", (long) 2);
            this.addConstant("Flate", (long) 3);
            this.addConstant("LzwBaselinePredictor", (long) 4);
            this.addConstant("LzwOptimizedPredictor", (long) 5);
            this.addConstant("Jpeg", (long) 6);
            this.addConstant("Ccitt3", (long) 7);
            this.addConstant("Ccitt4", (long) 8);
        }

    }

    private CompressionFilter() {
    }
    public static final int AUTO_FILTER = 0;

    public static final int NO_FILTER = 1;

    public static final int RLE_FILTER = 2;

    public static final int FLATE_FILTER = 3;

    /**
     * Predictor algorithm for LZW-encoded data
     */
    public static final int LZW_BASELINE_PREDICTOR = 4;

    public static final int LZW_OPTIMIZED_PREDICTOR = 5;

    public static final int JPEG_FILTER = 6;

    public static final int CCITT3_FILTER = 7;

    public static final int CCITT4_FILTER = 8;
}
