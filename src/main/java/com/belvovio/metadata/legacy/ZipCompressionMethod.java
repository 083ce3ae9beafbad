/*
 * Defines the zip compression method codes as int constants and registers the same names and
 * values in a static initializer.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Zip compression methods.
 */
@Deprecated
@SuppressWarnings("unused")
public final class ZipCompressionMethod extends D {

    /**
     * Stored (no compression)
     */
    public static final int NoCompression = 0;

    /**
     * Shrunk
     */
    public static final int Shrunk = 1;

    /**
     * Imploded
     */
    public static final int Imploded = 6;

    /**
     * Reserved
     */
    public static final int Reserved = 7;

    /**
     * Deflated
     */
    public static final int Deflated = 8;

    /**
     * LZMA
     */
    public static final int LZMA = 14;

    /**
     * The private constructor blocks instances, so only the static members are used.
     */
    private ZipCompressionMethod() {
    }

    static {
        // The registered values repeat the constants above, so adding a method needs both a
        // constant and a matching addConstant line.
        register(new D.e(ZipCompressionMethod.class, Integer.class) {
            {
                addConstant("NoCompression", 0L);
                addConstant("Shrunk", 1L);
                addConstant("Imploded", 6L);
                addConstant("Reserved", 7L);
                addConstant("Deflated", 8L);
                addConstant("LZMA", 14L);
            }
        });
    }
}
