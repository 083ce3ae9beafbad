/*
 * Declares the baseline and extended TIFF standard codes as int constants, 0 and 1, and registers
 * their names in a static block; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * Description of TIFF file format version.
 */
public final class TiffFileStandards extends Enum {
    /**
     * Baseline tags
     */
    public final static int Baseline = 0;
    /**
     * Extended tags
     */
    public final static int Extended = 1;

    static {
        register(new SimpleEnum(TiffFileStandards.class, Integer.class) {
            {
                // Only 0 and 1 are registered; any other int has no name.
                this.addConstant("Baseline", Baseline);
                this.addConstant("Extended", Extended);
            }
        });
    }

    private TiffFileStandards() {
    }
}
