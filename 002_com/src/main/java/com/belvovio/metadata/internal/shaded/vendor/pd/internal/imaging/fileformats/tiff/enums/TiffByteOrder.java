/*
 * Declares the two byte order codes as int constants and registers their names in a static block.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF Byte Order enum.
 */
public final class TiffByteOrder extends Enum {
    /**
     * Big Endian byte order.
     */
    public final static int BigEndian = 0x4D4D;
    /**
     * Little endian byte order.
     */
    public final static int LittleEndian = 0x4949;

    static {
        register(new SimpleEnum(TiffByteOrder.class, Integer.class) {
            {
                // Each code has two equal bytes, so swapping its bytes gives the same value:
                // 0x4D4D stays 0x4D4D under either byte order.
                this.addConstant("BigEndian", BigEndian);
                this.addConstant("LittleEndian", LittleEndian);
            }
        });
    }

    private TiffByteOrder() {
    }
}
