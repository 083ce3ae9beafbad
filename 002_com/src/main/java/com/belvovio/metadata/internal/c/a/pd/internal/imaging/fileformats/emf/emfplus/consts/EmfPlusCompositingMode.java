/*
 * Defines two compositing modes as byte codes 0 and 1 and registers the same pairs, typed as Byte,
 * through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusCompositingMode extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final byte CompositingModeSourceOver = 0;
    public static final byte CompositingModeSourceCopy = 1;
    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusCompositingMode.class, Byte.class) {{
            lI("CompositingModeSourceOver", 0L);
            lI("CompositingModeSourceCopy", 1L);
        }});
    }
    /**
     * Private, so no instance is ever created.
     */
    private EmfPlusCompositingMode() {
    }
}
