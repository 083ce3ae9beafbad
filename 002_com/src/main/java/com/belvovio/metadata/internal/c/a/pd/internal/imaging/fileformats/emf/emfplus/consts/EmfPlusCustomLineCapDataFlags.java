/*
 * Defines two custom line cap data bit flags, 1 and 2, and registers them as a FlaggedEnum; as
 * distinct bits they combine, so both set gives 1 | 2 = 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

@FlagEnumAttribute
public final class EmfPlusCustomLineCapDataFlags extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int CustomLineCapDataFillPath = 1;
    public static final int CustomLineCapDataLinePath = 2;
    static {
        Enum.register(new Enum.FlaggedEnum(EmfPlusCustomLineCapDataFlags.class, Integer.class) {{
            lI("CustomLineCapDataFillPath", 1L);
            lI("CustomLineCapDataLinePath", 2L);
        }});
    }
    /**
     * Private, so the class only holds its constants and their registration.
     */
    private EmfPlusCustomLineCapDataFlags() {
    }
}
