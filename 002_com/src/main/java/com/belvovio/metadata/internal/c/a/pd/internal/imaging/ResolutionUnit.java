/*
 * Defines resolution unit codes stored as bytes, and registers each name with its value in the
 * shared Enum registry when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies resolution units
/// </summary>
public final class ResolutionUnit extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    public static final byte None = 0;
    public static final byte Inch = 1;
    public static final byte Cm = 2;

    private ResolutionUnit() {
    }

    static {
        // Registered with Byte.class, and each addConstant pair must match the byte field of the
        // same name above.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ResolutionUnit.class,
                Byte.class) {
            {
                addConstant("None", 0L);
                addConstant("Inch", 1L);
                addConstant("Cm", 2L);
            }
        });
    }
}
