/*
 * Integer codes for measurement units (Pixel 2, Point 3, Inch 4, Document 5, Millimeter 6,
 * GdiCompatible 7), registered by name with the shared Enum registry in a static block. Values 0
 * and 1 have no constant.
 */
package com.belvovio.metadata.internal.imaging.codec;

public final class MetafileUnit extends com.belvovio.metadata.internal.common.graphics.core.system.Enum {
    public static final int Document = 5;
    public static final int GdiCompatible = 7;
    public static final int Inch = 4;
    public static final int Millimeter = 6;
    public static final int Pixel = 2;
    public static final int Point = 3;

    static {
        // Runs once when the class is initialised, and each registered name carries the same value
        // as its field. Changing a field without changing its addConstant entry would put the two
        // out of step.
        com.belvovio.metadata.internal.common.graphics.core.system.Enum.register(new com.belvovio.metadata.internal.common.graphics.core.system.Enum.SimpleEnum(MetafileUnit.class, Integer.class) {
            {
                addConstant("Document", 5L);
                addConstant("GdiCompatible", 7L);
                addConstant("Inch", 4L);
                addConstant("Millimeter", 6L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
            }
        });
    }
}
