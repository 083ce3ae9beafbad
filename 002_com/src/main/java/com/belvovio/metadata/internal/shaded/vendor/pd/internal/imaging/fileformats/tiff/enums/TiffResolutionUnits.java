/*
 * Declares resolution unit codes as int constants and registers each name with its value in a
 * static block; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF Resolution Units enum.
 */
public final class TiffResolutionUnits extends Enum {
    /**
     * The none
     */
    public final static int None = 1;
    /**
     * The inch
     */
    public final static int Inch = 2;
    /**
     *  The centimeter
     */
    public final static int Centimeter = 3;

    static {
        register(new SimpleEnum(TiffResolutionUnits.class, Integer.class) {
            {
                // None is 1, not 0, so the codes run from 1 to 3 and 0 has no registered name.
                this.addConstant("None", None);
                this.addConstant("Inch", Inch);
                this.addConstant("Centimeter", Centimeter);
            }
        });
    }

    private TiffResolutionUnits() {
    }
}
