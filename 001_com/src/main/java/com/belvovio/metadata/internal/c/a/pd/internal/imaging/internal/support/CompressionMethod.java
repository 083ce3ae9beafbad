package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Compression method constants for <see cref="T:DeflateCodec"/>.
 */
public final class CompressionMethod extends EnumBase {
    /**
     * Deflate stream data compression method.
     */
    public static final int DEFLATE = 0;
    /**
     * ZLib stream data compression method.
     */
    public static final int ZLIB = 1;

    static {
        // Registering the names lets the base enum type map "Deflate" and "Zlib" to 0 and 1 by
        // name.
        register(new CompressionMethodRegistry());
    }

    private CompressionMethod() {
    }

    private static final class CompressionMethodRegistry extends EnumTypeBuilder {
        CompressionMethodRegistry() {
            // The constants are Integer values, matching the int method codes accepted by
            // DeflateCodec.
            super(CompressionMethod.class, Integer.class);
            addConstant("Deflate", DEFLATE);
            addConstant("Zlib", ZLIB);
        }
    }
}
