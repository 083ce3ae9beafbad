/*
 * Integer codes for stream predictors (no prediction, TIFF and six PNG kinds), registered with
 * EnumUtils under display names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class PredictorType extends EnumUtils {
    public static final int NO_PREDICTION = 1;
    public static final int TIFF_PREDICTOR2 = 2;
    /**
     * All six PNG codes lie in the range 10 to 15, above both non-PNG codes.
     */
    public static final int PNG_NONE = 10;
    public static final int PNG_SUB = 11;
    public static final int PNG_UP = 12;
    public static final int PNG_AVERAGE = 13;
    public static final int PNG_PAETH = 14;
    public static final int PNG_OPTIMUM = 15;

    private PredictorType() {
    }

    static {
        // Each name is paired with its constant's number as a long, so a new code needs both a
        // constant and a matching add call.
        register(new EnumUtils.EnumEntry(PredictorType.class, Integer.class) {
            {
                this.add("NoPrediction", 1L);
                this.add("TiffPredictor2", 2L);
                this.add("PngNone", 10L);
                this.add("PngSub", 11L);
                this.add("PngUp", 12L);
                this.add("PngAverage", 13L);
                this.add("PngPaeth", 14L);
                this.add("PngOptimum", 15L);
            }
        });
    }
}
