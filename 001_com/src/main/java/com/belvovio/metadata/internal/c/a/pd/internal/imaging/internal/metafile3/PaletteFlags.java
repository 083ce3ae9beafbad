/*
 * Defines palette flag codes as int constants and registers their names with EnumBase when the
 * class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class PaletteFlags extends EnumBase {





    public static final int NULL_FLAG = 0x0;





    public static final int EXPLICIT_FLAG = 0x2;





    public static final int NOCOLLAPSE_FLAG = 0x4;





    /**
     * Reserved takes 1, the bit not used by Explicit (2) or Nocollapse (4), while Null is 0, with
     * no bit set.
     */
    public static final int RESERVED_FLAG = 0x1;






    private PaletteFlags() {
    }

    static {
        register(new PaletteFlagsRegistrar());
    }

    private static final class PaletteFlagsRegistrar
            extends EnumTypeBuilder {
        PaletteFlagsRegistrar() {
            super(PaletteFlags.class, Integer.class);
            // The registered names repeat these values as separate literals, so a change must be
            // made in both places.
            this.addConstant("Null", 0L);
            this.addConstant("Explicit", 2L);
            this.addConstant("Nocollapse", 4L);
            this.addConstant("Reserved", 1L);
        }
    }
}
