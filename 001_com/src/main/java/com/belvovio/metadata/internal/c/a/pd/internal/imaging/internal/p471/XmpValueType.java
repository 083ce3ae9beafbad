/*
 * Lists the types an XMP value can have as int constants, and registers their names with EnumBase
 * when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471;

import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
 * Value types
 */
public final class XmpValueType extends EnumBase {
    /**
     * Values run from 0 to 4 with no gaps; the registration below must use the same numbers.
     */
    public final static int textType = 0;
    public final static int integerType = 1;
    public final static int realType = 2;
    public final static int dateType = 3;
    public final static int uriType = 4;

    /**
     * Private, so the type is used only through its constants.
     */
    private XmpValueType() {
    }

    static {
        register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471.XmpValueType.XmpValueTypeRegistration());
    }

    private static final class XmpValueTypeRegistration extends EnumBase.EnumTypeBuilder {
        XmpValueTypeRegistration() {
            super(XmpValueType.class, Integer.class);
            addConstant("Text", 0L);
            addConstant("Integer", 1L);
            addConstant("Real", 2L);
            addConstant("Date", 3L);
            addConstant("Uri", 4L);
        }
    }
}
