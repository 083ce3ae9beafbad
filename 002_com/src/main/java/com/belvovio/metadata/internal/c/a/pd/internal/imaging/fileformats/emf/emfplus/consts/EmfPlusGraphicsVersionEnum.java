/*
 * Gives two graphics versions the int codes 1 and 2 and registers them through Enum.register as a
 * SimpleEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusGraphicsVersionEnum extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int GraphicsVersion1 = 1;
    /**
     * The stored code is 2, not a version number: GraphicsVersion1_1 maps to 2.
     */
    public static final int GraphicsVersion1_1 = 2;
    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusGraphicsVersionEnum.class, Integer.class) {{
            lI("GraphicsVersion1", 1L);
            lI("GraphicsVersion1_1", 2L);
        }});
    }
    private EmfPlusGraphicsVersionEnum() {
    }
}
