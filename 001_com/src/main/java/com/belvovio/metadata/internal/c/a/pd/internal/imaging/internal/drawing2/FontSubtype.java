/*
 * Names the four font subtypes the drawing code can embed, three composite CID forms and simple
 * TrueType, as int constants registered with EnumBase under descriptive names. PdfFont.create and
 * the FontDescriptorWriter constructor switch on these values and throw for anything else.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class FontSubtype extends EnumBase {
    public static final int CID_TYPE0_TOP_DICT = 0;
    public static final int CID_TYPE0_OPENTYPE = 1;
    public static final int CID_TYPE2 = 2;
    public static final int SIMPLE_TRUETYPE = 3;

    private FontSubtype() {
    }

    private static final class FontSubtypeRegistrar extends EnumBase.EnumTypeBuilder {

        FontSubtypeRegistrar() {
            super(FontSubtype.class, Integer.class);
            addConstant("Type0_CompositeCID_FontType0_TopDICT", CID_TYPE0_TOP_DICT);
            addConstant("Type0_CompositeCID_FontType0_OpenType", CID_TYPE0_OPENTYPE);
            addConstant("Type0_CompositeCID_FontType2", CID_TYPE2);
            addConstant("SimpleTrueType", SIMPLE_TRUETYPE);
        }
    }

    static {
        EnumBase.register(new FontSubtypeRegistrar());
    }
}
