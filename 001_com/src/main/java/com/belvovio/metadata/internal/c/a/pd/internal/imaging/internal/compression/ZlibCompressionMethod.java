/*
 * Registers the compression method codes 8 (Deflate) and 15 (Reserved) with EnumBase under their
 * display names. The class only holds these constants and has a private constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class ZlibCompressionMethod extends EnumBase {
    public static final int DEFLATE = 8;
    public static final int RESERVED = 15;

    static {
        register(new EnumTypeBuilder(ZlibCompressionMethod.class, Integer.class) {
            {
                addConstant("Deflate", 8L);
                addConstant("Reserved", 15L);
            }
        });

    }

    private ZlibCompressionMethod() {
    }
}
