/*
 * Declares Group 3 fax option bits as long constants and registers their names and values in a
 * static block with a flag-style enum table; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * Class for fax options.
 */
@FlagEnumAttribute
public final class Group3Options extends Enum {
    /**
     * Encoding method, 1D coding (default).
     */
    public final static long Encoding1D = 0;
    /**
     * 2D coding used.
     */
    public final static long Encoding2D = 1;
    /**
     * Data not compressed.
     */
    public final static long Uncompressed = 2;
    /**
     * FillBits used: byte-align output by zero-padding.
     */
    public final static long FillBits = 4;

    static {
        register(new FlaggedEnum(Group3Options.class, Long.class) {
            {
                // Encoding1D is 0, so it means bit 0 is clear rather than being a bit of its own;
                // 1, 2 and 4 are single bits, so Encoding2D with FillBits is 1 | 4 = 5.
                this.addConstant("Encoding1D", Encoding1D);
                this.addConstant("Encoding2D", Encoding2D);
                this.addConstant("Uncompressed", Uncompressed);
                this.addConstant("FillBits", FillBits);
            }
        });
    }

    private Group3Options() {
    }
}
