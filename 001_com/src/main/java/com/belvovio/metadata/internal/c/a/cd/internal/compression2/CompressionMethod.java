/*
 * Defines three int constants and registers each under a display name with the shared Enum
 * registry, so parse and format calls can map names to these values and back. Each constant must
 * keep the number passed to addConstant for its name, including the gap between 1 and 4.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression2;

import com.belvovio.metadata.internal.vendor.shaded.runtime.system.Enum;

public final class CompressionMethod extends Enum {
    public static final int NONE = 0;
    public static final int PKZIP_WEAK = 1;
    public static final int UNSUPPORTED = 4;

    private CompressionMethod() {
    }

    static {
        Enum.register(new Enum.SimpleEnum(CompressionMethod.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("PkzipWeak", 1L);
                addConstant("Unsupported", 4L);
            }
        });
    }
}
