/*
 * Assigns int codes 0 and 1 to two custom line cap data types and registers them through
 * Enum.register as a SimpleEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusCustomLineCapDataType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int CustomLineCapDataTypeDefault = 0;
    public static final int CustomLineCapDataTypeAdjustableArrow = 1;
    static {
        // SimpleEnum, not FlaggedEnum: the two codes are alternatives, not bits to combine.
        Enum.register(new Enum.SimpleEnum(EmfPlusCustomLineCapDataType.class, Integer.class) {{
            lI("CustomLineCapDataTypeDefault", 0L);
            lI("CustomLineCapDataTypeAdjustableArrow", 1L);
        }});
    }
    private EmfPlusCustomLineCapDataType() {
    }
}
