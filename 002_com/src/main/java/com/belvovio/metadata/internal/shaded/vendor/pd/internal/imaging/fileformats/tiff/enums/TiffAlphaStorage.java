/*
 * Declares the alpha storage codes as int constants and registers each name with its value in a
 * static block; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * Alpha Storage enum.
 */
public final class TiffAlphaStorage extends Enum {
    /**
     * The unspecified.
     */
    public final static int Unspecified = 0;
    /**
     * The associated.
     */
    public final static int Associated = 1;
    /**
     * The unassociated.
     */
    public final static int Unassociated = 2;

    static {
        register(new SimpleEnum(TiffAlphaStorage.class, Integer.class) {
            {
                // Codes run from 0 to 2 without gaps; any other int has no registered name.
                this.addConstant("Unspecified", Unspecified);
                this.addConstant("Associated", Associated);
                this.addConstant("Unassociated", Unassociated);
            }
        });
    }

    private TiffAlphaStorage() {
    }
}
