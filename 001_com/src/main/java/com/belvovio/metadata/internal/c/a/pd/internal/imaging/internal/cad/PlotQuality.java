/*
 * Named short codes for plot quality, from DRAFT at 0 up to CUSTOM at 5. The static block builds a
 * ConstantRegistrar that pairs each display name with its numeric value and hands it to register
 * when the class is first initialized. The private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class PlotQuality extends EnumBase {
    /**
     * Draft
     */
    public final static short DRAFT = 0;
    /**
     * Preview
     */
    public final static short PREVIEW = 1;
    /**
     * Normal
     */
    public final static short NORMAL = 2;
    /**
     * Presentation
     */
    public final static short PRESENTATION = 3;
    /**
     * Maximum
     */
    public final static short MAXIMUM = 4;
    /**
     * Custom
     */
    public final static short CUSTOM = 5;


    static {
        register(new ConstantRegistrar());
    }

    private PlotQuality() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            // Each value added here repeats the short field of the same meaning, e.g. "Maximum"
            // with 4L for MAXIMUM, so the two lists change together.
            super(PlotQuality.class, Short.class);
            this.addConstant("Draft", 0L);
            this.addConstant("Preview", 1L);
            this.addConstant("Normal", 2L);
            this.addConstant("Presentation", 3L);
            this.addConstant("Maximum", 4L);
            this.addConstant("Custom", 5L);

        }
    }
}
