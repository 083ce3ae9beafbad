/*
 * Defines four int drawing-state codes (off 1, on 2, query 3, doneOutSideDc 4) and registers them
 * by display name with EnumBase when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class DrawingState extends EnumBase {
    public static final int on = 2;
    public static final int off = 1;
    public static final int query = 3;
    public static final int doneOutSideDc = 4;

    private DrawingState() {
    }

    static {
        // Runs once at class initialization. Reading the int fields alone does not trigger it,
        // because Java inlines compile-time constants.
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            super(DrawingState.class, Integer.class);
            addConstant("On", 2L);
            addConstant("Off", 1L);
            addConstant("Query", 3L);
            addConstant("DoneOutSideDc", 4L);
        }
    }
}
