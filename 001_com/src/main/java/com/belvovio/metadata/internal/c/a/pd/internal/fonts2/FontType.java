/*
 * Integer constants for the four font types that FontDescriptor and PdfFont.create accept; the
 * static block registers each value under a descriptive name with EnumUtils, and the private
 * constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FontType extends EnumUtils {
    public final static int CID_FONT_TYPE0_TOP_DICT = 0;
    public final static int CID_FONT_TYPE0_OPEN_TYPE = 1;
    public final static int CID_FONT_TYPE2 = 2;
    public final static int SIMPLE_TRUE_TYPE = 3;

    private FontType() {
    }

    static {
        register(new Registration(FontType.class, Integer.class) {
            {
                add("Type0_CompositeCID_FontType0_TopDICT", 0L);
                add("Type0_CompositeCID_FontType0_OpenType", 1L);
                add("Type0_CompositeCID_FontType2", 2L);
                add("SimpleTrueType", 3L);
            }
        });
    }
}
