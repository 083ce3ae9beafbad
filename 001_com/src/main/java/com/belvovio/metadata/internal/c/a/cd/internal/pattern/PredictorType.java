/*
 * Integer codes for predictor options, each registered under its name with the shared Enum support
 * so values can be looked up by name. The class cannot be instantiated and only holds constants.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

public final class PredictorType extends com.belvovio.metadata.internal.vendor.core.drawing.system.Enum {
    public static final int NoPrediction = 1;

    public static final int TiffPredictor2 = 2;

    public static final int PngNone = 10;

    public static final int PngSub = 11;

    public static final int PngUp = 12;

    public static final int PngAverage = 13;

    public static final int PngPaeth = 14;

    public static final int PngOptimum = 15;

    private PredictorType() {
    }

    static {
        // Registration runs once when the class loads and binds each name to its integer value.
        register(new SimpleEnum(PredictorType.class, Integer.class) {
            {
                addConstant("NoPrediction", NoPrediction);
                addConstant("TiffPredictor2", TiffPredictor2);
                addConstant("PngNone", PngNone);
                addConstant("PngSub", PngSub);
                addConstant("PngUp", PngUp);
                addConstant("PngAverage", PngAverage);
                addConstant("PngPaeth", PngPaeth);
                addConstant("PngOptimum", PngOptimum);
            }
        });
    }
}
