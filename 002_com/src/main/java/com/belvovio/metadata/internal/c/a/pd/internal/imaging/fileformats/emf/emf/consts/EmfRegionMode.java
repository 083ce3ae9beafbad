/*
 * Holds the five region mode values 1 to 5 as int constants and registers the same names and
 * values with the shared Enum registry when the class initializes. The field list and the
 * addConstant list must be kept in step by hand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

public final class EmfRegionMode extends com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum {
    public static final int RGN_AND = 1;
    public static final int RGN_OR = 2;
    public static final int RGN_XOR = 3;
    public static final int RGN_DIFF = 4;
    public static final int RGN_COPY = 5;

    static {
        com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.SimpleEnum(EmfRegionMode.class, Integer.class) {
            {
                addConstant("RGN_AND", 1L);
                addConstant("RGN_OR", 2L);
                addConstant("RGN_XOR", 3L);
                addConstant("RGN_DIFF", 4L);
                addConstant("RGN_COPY", 5L);
            }
        });
    }

    private EmfRegionMode() {
    }

}
