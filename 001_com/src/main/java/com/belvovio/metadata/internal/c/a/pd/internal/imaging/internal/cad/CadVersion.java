/*
 * Names the CAD format versions as int constants and registers each under a name through a nested
 * registrar that is passed to EnumBase.register when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * DXF - CAD format versions.
 */
public final class CadVersion extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    public static final int cad10 = 10;

    public static final int cad11 = 11;

    public static final int cad12 = 12;

    public static final int cad13 = 13;

    public static final int cad14 = 14;

    public static final int cad15 = 15;

    public static final int cad16 = 16;

    public static final int cad17 = 17;

    public static final int cad18 = 18;

    /**
     * This value is 210, not 19, so the versions do not form a contiguous range, and code must not
     * assume that 18 is followed by 19.
     */
    public static final int cad210 = 210;

    private CadVersion() {
    }

    /**
     * CadVersion registrar.
     */
    private static final class CadVersionRegistrar extends EnumTypeBuilder {
        public CadVersionRegistrar() {
            super(CadVersion.class, Integer.class);
            // Each name is Cad followed by the same digits as its value, as with Cad210 for 210.
            addConstant("Cad10", 10L);
            addConstant("Cad11", 11L);
            addConstant("Cad12", 12L);
            addConstant("Cad13", 13L);
            addConstant("Cad14", 14L);
            addConstant("Cad15", 15L);
            addConstant("Cad16", 16L);
            addConstant("Cad17", 17L);
            addConstant("Cad18", 18L);
            addConstant("Cad210", 210L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new CadVersionRegistrar());
    }
}
