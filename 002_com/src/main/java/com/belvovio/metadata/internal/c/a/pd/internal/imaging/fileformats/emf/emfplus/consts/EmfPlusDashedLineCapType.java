/*
 * Defines three dashed line cap types with int codes 0, 2 and 3 and registers them through
 * Enum.register as a SimpleEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusDashedLineCapType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int DashedLineCapTypeFlat = 0;
    /**
     * The code 1 is skipped, so the value 1 has no name in this enum.
     */
    public static final int DashedLineCapTypeRound = 2;
    public static final int DashedLineCapTypeTriangle = 3;
    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusDashedLineCapType.class, Integer.class) {{
            lI("DashedLineCapTypeFlat", 0L);
            lI("DashedLineCapTypeRound", 2L);
            lI("DashedLineCapTypeTriangle", 3L);
        }});
    }
    private EmfPlusDashedLineCapType() {
    }
}
