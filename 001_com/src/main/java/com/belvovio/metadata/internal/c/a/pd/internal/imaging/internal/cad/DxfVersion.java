/*
 * Numbers the DXF versions from NONE at 0 to AC1032 at 10 and registers each one with EnumBase
 * under its field name when the class is initialised, with Integer as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Dxf version.
 */
public final class DxfVersion extends  EnumBase
{
    public static final int NONE = 0;
    /**
     * The values rise in the same order as the numeric suffixes, so an integer test such as v >=
     * AC1015 (5) accepts AC1015 and every later constant while rejecting AC1006 to AC1014 (1 to
     * 4).
     */
    public static final int AC1006 = 1;
    public static final int AC1009 = 2;
    public static final int AC1012 = 3;
    public static final int AC1014 = 4;
    public static final int AC1015 = 5;
    public static final int AC1018 = 6;
    public static final int AC1021 = 7;
    public static final int AC1024 = 8;
    public static final int AC1027 = 9;
    public static final int AC1032 = 10;

    /**
     * Prevents a default instance of the <see cref="DxfVersion"/> class from being created.
     */
    private DxfVersion()
    {
    }

    static {
        register(new DxfVersionRegistry());
    }

    private static final class DxfVersionRegistry
        extends EnumTypeBuilder
    {
        public DxfVersionRegistry()
        {
            super(DxfVersion.class, Integer.class);
            addConstant("NONE", 0L);
            addConstant("AC1006", 1L);
            addConstant("AC1009", 2L);
            addConstant("AC1012", 3L);
            addConstant("AC1014", 4L);
            addConstant("AC1015", 5L);
            addConstant("AC1018", 6L);
            addConstant("AC1021", 7L);
            addConstant("AC1024", 8L);
            addConstant("AC1027", 9L);
            addConstant("AC1032", 10L);
        }
    }
}
