/*
 * Holds seven int unit codes, 0 through 6, and registers them with EnumBase under display names at
 * class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class GraphicsUnit2 extends EnumBase {
    public static final int world = 0;
    public static final int display = 1;
    public static final int pixel = 2;
    public static final int point = 3;
    public static final int inch = 4;
    public static final int document = 5;
    public static final int millimeter = 6;

    private GraphicsUnit2() {
    }

    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            super(GraphicsUnit2.class, Integer.class);
            addConstant("World", 0L);
            addConstant("Display", 1L);
            addConstant("Pixel", 2L);
            addConstant("Point", 3L);
            addConstant("Inch", 4L);
            addConstant("Document", 5L);
            // The display name for value 6 is written out literally and does not come from the
            // field name millimeter, so changing one leaves the other as it was.
            addConstant("Millimetr", 6L);
        }
    }
}
