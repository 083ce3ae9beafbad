/*
 * Short codes for plot scales, where each value is a sequential index rather than the ratio
 * itself. Code 0 stands for scaling to fit, codes 1 to 15 are inch-to-foot scales as their doc
 * comments show, and 16 to 32 are plain ratios. The static block hands register a
 * ConstantRegistrar that lists each name with its code. The private constructor means the class is
 * never instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class PlotScale extends EnumBase {
    /**
     * Scaled to Fit
     */
    public final static short SCALED_TO_FIT = 0;
    /**
     * 1/128"=1'
     */
    public final static short SCALE_1_TO_128_SEC = 1;
    /**
     * 1/64"=1'
     */
    public final static short SCALE_1_TO_64_SEC = 2;
    /**
     * 1/32"=1'
     */
    public final static short SCALE_1_TO_32_SEC = 3;
    /**
     * 1/16"=1'
     */
    public final static short SCALE_1_TO_16_SEC = 4;
    /**
     * 3/32"=1'
     */
    public final static short SCALE_3_TO_32_SEC = 5;
    /**
     * 1/8"=1'
     */
    public final static short SCALE_1_TO_8_SEC = 6;
    /**
     * 3/16"=1'
     */
    public final static short SCALE_3_TO_16_SEC = 7;
    /**
     * 1/4"=1'
     */
    public final static short SCALE_1_TO_4_SEC = 8;
    /**
     * 3/8"=1'
     */
    public final static short SCALE_3_TO_8_SEC = 9;
    /**
     * 1/2"=1'
     */
    public final static short SCALE_1_TO_2_SEC = 10;
    /**
     * 3/4"=1'
     */
    public final static short SCALE_3_TO_4_SEC = 11;
    /**
     * 1"=1'
     */
    public final static short SCALE_1_SEC = 12;
    /**
     * 3"=1'
     */
    public final static short SCALE_3_SEC = 13;
    /**
     * 6"=1'
     */
    public final static short SCALE_6_SEC = 14;
    /**
     * 1'=1'
     */
    public final static short SCALE_1_MIN = 15;
    /**
     * From here the codes name unit ratios, reductions first (1:1 up to 1:100 at codes 16 to 26).
     * The stored number is only a position: SCALE_1_TO_100 is 26, not 100, so code that needs the
     * ratio has to map the code to it rather than use the value.
     */
    public final static short SCALE_1_TO_1 = 16;
    public final static short SCALE_1_TO_2 = 17;
    public final static short SCALE_1_TO_4 = 18;
    public final static short SCALE_1_TO_8 = 19;
    public final static short SCALE_1_TO_10 = 20;
    public final static short SCALE_1_TO_16 = 21;
    public final static short SCALE_1_TO_20 = 22;
    public final static short SCALE_1_TO_30 = 23;
    public final static short SCALE_1_TO_40 = 24;
    public final static short SCALE_1_TO_50 = 25;
    public final static short SCALE_1_TO_100 = 26;
    /**
     * Enlargements start here, running 2:1, 4:1, 8:1, 10:1, 100:1 and 1000:1 over codes 27 to 32.
     */
    public final static short SCALE_2_TO_1 = 27;
    public final static short SCALE_4_TO_1 = 28;
    public final static short SCALE_8_TO_1 = 29;
    public final static short SCALE_10_TO_1 = 30;
    public final static short SCALE_100_TO_1 = 31;
    public final static short SCALE_1000_TO_1 = 32;


    static {
        register(new ConstantRegistrar());
    }

    private PlotScale() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            // Registered with Short as the value type, matching the short fields above.
            super(PlotScale.class, Short.class);
            // Names here are camel-case forms of the field names, and each value repeats the
            // field's code. Adding a scale means adding both a field and a line here with the same
            // number, e.g. Scale1To50 with 25L for SCALE_1_TO_50.
            this.addConstant("ScaledToFit", 0L);
            this.addConstant("Scale1To128Sec", 1L);
            this.addConstant("Scale1To64Sec", 2L);
            this.addConstant("Scale1To32Sec", 3L);
            this.addConstant("Scale1To16Sec", 4L);
            this.addConstant("Scale3To32Sec", 5L);
            this.addConstant("Scale1To8Sec", 6L);
            this.addConstant("Scale3To16Sec", 7L);
            this.addConstant("Scale1To4Sec", 8L);
            this.addConstant("Scale3To8Sec", 9L);
            this.addConstant("Scale1To2Sec", 10L);
            this.addConstant("Scale3To4Sec", 11L);
            this.addConstant("Scale1Sec", 12L);
            this.addConstant("Scale3Sec", 13L);
            this.addConstant("Scale6Sec", 14L);
            this.addConstant("Scale1Min", 15L);
            // The ratio names carry on the same numbering with no gap, 16L right after Scale1Min
            // at 15L.
            this.addConstant("Scale1To1", 16L);
            this.addConstant("Scale1To2", 17L);
            this.addConstant("Scale1To4", 18L);
            this.addConstant("Scale1To8", 19L);
            this.addConstant("Scale1To10", 20L);
            this.addConstant("Scale1To16", 21L);
            this.addConstant("Scale1To20", 22L);
            this.addConstant("Scale1To30", 23L);
            this.addConstant("Scale1To40", 24L);
            this.addConstant("Scale1To50", 25L);
            this.addConstant("Scale1To100", 26L);
            this.addConstant("Scale2To1", 27L);
            this.addConstant("Scale4To1", 28L);
            this.addConstant("Scale8To1", 29L);
            this.addConstant("Scale10To1", 30L);
            this.addConstant("Scale100To1", 31L);
            this.addConstant("Scale1000To1", 32L);

        }
    }
}
