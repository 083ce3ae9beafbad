/*
 * Names seven filter types with byte codes 0 to 7 and registers them, typed as Byte, through
 * Enum.register as a SimpleEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusFilterType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final byte FilterTypeNone = 0;
    public static final byte FilterTypePoint = 1;
    public static final byte FilterTypeLinear = 2;
    public static final byte FilterTypeTriangle = 3;
    public static final byte FilterTypeBox = 4;
    /**
     * The code 5 is skipped between FilterTypeBox and this field, so 5 has no name here.
     */
    public static final byte FilterTypePyramidalQuad = 6;
    public static final byte FilterTypeGaussianQuad = 7;
    static {
        // Byte.class matches the byte fields, and all codes fit in a byte.
        Enum.register(new Enum.SimpleEnum(EmfPlusFilterType.class, Byte.class) {{
            lI("FilterTypeNone", 0L);
            lI("FilterTypePoint", 1L);
            lI("FilterTypeLinear", 2L);
            lI("FilterTypeTriangle", 3L);
            lI("FilterTypeBox", 4L);
            lI("FilterTypePyramidalQuad", 6L);
            lI("FilterTypeGaussianQuad", 7L);
        }});
    }
    private EmfPlusFilterType() {
    }
}
