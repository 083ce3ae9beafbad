/*
 * Names model space as 0 and paper space as 1. It registers both through a nested registrar that
 * is passed to EnumBase.register when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Specifies modelSpace or paperSpace.
 */
public final class LayoutSpace extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * ModelSpace.
     */
    public static final int modelSpace = 0;

    /**
     * PaperSpace.
     */
    public static final int paperSpace = 1;

    private LayoutSpace() {
    }

    /**
     * LayoutSpace registrar.
     */
    private static final class LayoutSpaceRegistrar extends EnumTypeBuilder {
        public LayoutSpaceRegistrar() {
            // Integer matches the int fields, and the registered values must equal them.
            super(LayoutSpace.class, Integer.class);
            addConstant("ModelSpace", 0L);
            addConstant("PaperSpace", 1L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new LayoutSpaceRegistrar());
    }
}
