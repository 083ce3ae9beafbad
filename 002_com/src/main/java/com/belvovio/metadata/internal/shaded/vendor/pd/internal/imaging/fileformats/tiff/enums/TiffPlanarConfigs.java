/*
 * Declares the two planar configuration codes, 1 and 2, as int constants and registers their names
 * in a static block; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF Planar configuration enum.
 */
public final class TiffPlanarConfigs extends Enum {
    /**
     * The contiguous
     */
    public final static int Contiguous = 1;

    /**
     * The separate
     */
    public final static int Separate = 2;

    static {
        register(new SimpleEnum(TiffPlanarConfigs.class, Integer.class) {
            {
                // No constant is 0, so a zero value has no registered name.
                this.addConstant("Contiguous", Contiguous);
                this.addConstant("Separate", Separate);
            }
        });
    }

    private TiffPlanarConfigs() {
    }
}
