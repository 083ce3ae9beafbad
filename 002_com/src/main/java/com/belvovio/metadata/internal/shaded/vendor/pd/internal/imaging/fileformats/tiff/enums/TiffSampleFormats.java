/*
 * Declares the sample format codes, 1 to 6 without gaps, as int constants and registers each name
 * with its value in a static block; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF sample format enum
 */
public final class TiffSampleFormats extends Enum {
    /**
     * The uint
     */
    public final static int Uint = 1;
    /**
     * The int
     */
    public final static int Int = 2;
    /**
     * The IEEE fp
     */
    public final static int IeeeFp = 3;
    /**
     * The void
     */
    public final static int Void = 4;
    /**
     * The complex int
     */
    public final static int ComplexInt = 5;
    /**
     * The complex IEEE float point
     */
    public final static int ComplexIeeeFp = 6;

    static {
        register(new SimpleEnum(TiffSampleFormats.class, Integer.class) {
            {
                // Numbering starts at 1, so 0 and anything above 6 have no registered name.
                this.addConstant("Uint", Uint);
                this.addConstant("Int", Int);
                this.addConstant("IeeeFp", IeeeFp);
                this.addConstant("Void", Void);
                // ComplexInt and ComplexIeeeFp, 5 and 6, sit exactly 3 above Int and IeeeFp, 2 and
                // 3.
                this.addConstant("ComplexInt", ComplexInt);
                this.addConstant("ComplexIeeeFp", ComplexIeeeFp);
            }
        });
    }

    private TiffSampleFormats() {
    }
}
