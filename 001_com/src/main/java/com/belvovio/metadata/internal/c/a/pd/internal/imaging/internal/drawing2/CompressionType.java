/*
 * Defines integer codes 0 to 3 for stream compression kinds and registers each one with EnumBase
 * under a display name whose long value matches the int constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class CompressionType extends EnumBase {
    public static final int NONE = 0;
    public static final int RLE = 1;
    public static final int LZW = 2;
    public static final int FLATE = 3;

    static {
        // Registration runs once, when the class loads, so EnumBase can look up these names before
        // any code reads a constant.
        EnumBase.register(new CompressionTypeRegistrar());
    }

    private CompressionType() {
    }

    private static final class CompressionTypeRegistrar extends EnumBase.EnumTypeBuilder {
        CompressionTypeRegistrar() {
            super(CompressionType.class, Integer.class);
            this.addConstant("None", 0L);
            this.addConstant("Rle", 1L);
            this.addConstant("Lzw", 2L);
            this.addConstant("Flate", 3L);
        }
    }
}
