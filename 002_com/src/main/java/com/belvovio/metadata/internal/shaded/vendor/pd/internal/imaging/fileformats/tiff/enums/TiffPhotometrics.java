/*
 * Declares the photometric interpretation codes as int constants and registers each name with its
 * value in a static block; the private constructor blocks instances. The fields are compile-time
 * constants, so reading one does not by itself trigger the registration.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * Ways of the secondary color components interpretation
 */
public final class TiffPhotometrics extends Enum {
    /**
     * The min is white
     */
    public final static int MinIsWhite = 0;
    /**
     * The min is black
     */
    public final static int MinIsBlack = 1;
    /**
     * The RGB
     */
    public final static int Rgb = 2;
    /**
     * The palette
     */
    public final static int Palette = 3;
    /**
     * The mask
     */
    public final static int Mask = 4;
    /**
     * The separated
     */
    public final static int Separated = 5;
    /**
     * The ycbcr
     */
    public final static int Ycbcr = 6;
    /**
     * The cielab
     */
    public final static int Cielab = 8;
    /**
     * The icclab
     */
    public final static int Icclab = 9;
    /**
     * The itulab
     */
    public final static int Itulab = 10;
    /**
     * The logl
     */
    public final static int Logl = 32844;
    /**
     * The logluv
     */
    public final static int Logluv = 32845;

    static {
        register(new SimpleEnum(TiffPhotometrics.class, Integer.class) {
            {
                // MinIsWhite is 0 and MinIsBlack is 1, so 0 is a real code here, not an absent
                // value.
                this.addConstant("MinIsWhite", MinIsWhite);
                this.addConstant("MinIsBlack", MinIsBlack);
                this.addConstant("Rgb", Rgb);
                this.addConstant("Palette", Palette);
                this.addConstant("Mask", Mask);
                this.addConstant("Separated", Separated);
                this.addConstant("Ycbcr", Ycbcr);
                // The codes skip 7: Ycbcr is 6 and Cielab is 8, so 7 has no registered name.
                this.addConstant("Cielab", Cielab);
                this.addConstant("Icclab", Icclab);
                this.addConstant("Itulab", Itulab);
                // Logl 32844 and Logluv 32845 exceed 32767, the largest Java short; cast to short,
                // Logl becomes 32844 - 65536 = -32692.
                this.addConstant("Logl", Logl);
                this.addConstant("Logluv", Logluv);
            }
        });
    }

    private TiffPhotometrics() {
    }
}
