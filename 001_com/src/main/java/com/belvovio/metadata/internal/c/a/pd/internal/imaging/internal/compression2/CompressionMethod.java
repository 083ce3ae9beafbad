/*
 * Registers two integer compression-method codes with the EnumBase registry when the class loads:
 * Deflate as 8 and Reserved as 15. The private constructor blocks instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

final class CompressionMethod extends EnumBase {
    public static final int DEFLATE = 8;
    /**
     * ZlibReader rejects a header whose method nibble equals this value.
     */
    public static final int RESERVED = 15;

    static {
        register(new CompressionMethodInfo());
    }

    private CompressionMethod() {
    }

    private static final class CompressionMethodInfo extends EnumTypeBuilder {
        CompressionMethodInfo() {
            super(CompressionMethod.class, Integer.class);
            addConstant("Deflate", DEFLATE);
            addConstant("Reserved", RESERVED);
        }
    }

}
