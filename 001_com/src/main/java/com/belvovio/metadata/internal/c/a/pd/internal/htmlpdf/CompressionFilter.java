/*
 * Defines integer codes for compression filter choices (automatic, none, run-length, Flate, two
 * LZW predictor variants, JPEG and two CCITT modes) and registers each code with its name through
 * EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class CompressionFilter extends EnumUtils
{
    public static final int AUTO = 0;

    public static final int NONE = 1;

    public static final int RLE = 2;

    public static final int FLATE = 3;

    public static final int LZW_BASELINE_PREDICTOR = 4;

    public static final int LZW_OPTIMIZED_PREDICTOR = 5;

    public static final int JPEG = 6;

    public static final int CCITT3 = 7;

    public static final int CCITT4 = 8;

    static
    {
        // The static block runs once at class initialization, and each registered value must equal
        // its constant, as "Flate" with 3L matches FLATE = 3.
        EnumUtils.register(new EnumEntry(CompressionFilter.class, Integer.class) {{
            addConstant("Auto", 0L);
            addConstant("None", 1L);
            addConstant("Rle", 2L);
            addConstant("Flate", 3L);
            addConstant("LzwBaselinePredictor", 4L);
            addConstant("LzwOptimizedPredictor", 5L);
            addConstant("Jpeg", 6L);
            addConstant("Ccitt3", 7L);
            addConstant("Ccitt4", 8L);
        }});
    }

    private CompressionFilter()
    {
    }
}
