/*
 * Declares int codes 0 and 1 for two bitmap data types and registers the same name and number
 * pairs through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusBitmapDataType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int BitmapDataTypePixel = 0;
    public static final int BitmapDataTypeCompressed = 1;
    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusBitmapDataType.class, Integer.class) {{
            lI("BitmapDataTypePixel", 0L);
            lI("BitmapDataTypeCompressed", 1L);
        }});
    }
    /**
     * Private, so the class is never instantiated; only its static members and the registration
     * are used.
     */
    private EmfPlusBitmapDataType() {
    }
}
