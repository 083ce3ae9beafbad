/*
 * Holds a single version code, META_FORMAT_ENHANCED, 65536 (0x10000), as an int and registers it
 * under the same name with Integer as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfMetafileVersion extends Enum {
    public static final int META_FORMAT_ENHANCED = 65536;

    static {
        register(new SimpleEnum(EmfMetafileVersion.class, Integer.class) {
            {
                addConstant("META_FORMAT_ENHANCED",65536L);
            }
        });
    }

    private EmfMetafileVersion() {
    }
}
