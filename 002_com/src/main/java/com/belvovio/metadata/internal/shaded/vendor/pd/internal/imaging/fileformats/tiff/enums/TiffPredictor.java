/*
 * Declares the predictor codes as int constants and registers their names in a static block.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF predictor enum.
 */
public final class TiffPredictor extends Enum {
    /**
     * The none
     */
    public final static int None = 1;
    /**
     * The horizontal
     */
    public final static int Horizontal = 2;

    static {
        register(new SimpleEnum(TiffPredictor.class, Integer.class) {
            {
                // These are plain ints, so TiffPredictor.None equals TiffCompressions.None, both
                // 1; the compiler cannot tell the two apart.
                this.addConstant("None", None);
                this.addConstant("Horizontal", Horizontal);
            }
        });
    }

    private TiffPredictor() {
    }
}
