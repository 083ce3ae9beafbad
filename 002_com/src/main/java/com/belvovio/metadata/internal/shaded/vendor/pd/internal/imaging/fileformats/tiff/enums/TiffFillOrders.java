package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * Specifies how to order the bits in a byte.
 */
public final class TiffFillOrders extends Enum {
    /**
     * Indicates bits fill from high order to low order.
     */
    public final static int Msb2Lsb = 1;
    /**
     * Indicates bits fill from low order to high order.
     */
    public final static int Lsb2Msb = 2;

    static {
        // Values are the TIFF FillOrder tag codes. Msb2Lsb, value 1, means the first pixel sits in
        // the high bit of each byte.
        register(new SimpleEnum(TiffFillOrders.class, Integer.class) {
            {
                this.addConstant("Msb2Lsb", Msb2Lsb);
                this.addConstant("Lsb2Msb", Lsb2Msb);
            }
        });
    }

    /**
     * A private constructor prevents instances.
     */
    private TiffFillOrders() {
    }
}
