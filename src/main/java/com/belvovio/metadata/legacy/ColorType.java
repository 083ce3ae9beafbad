/*
 * Integer constants for colorant color types, registered by name with the base type.
 */
package com.belvovio.metadata.legacy;

// Describes color types.
@Deprecated
public final class ColorType extends com.belvovio.metadata.internal.c.a.ms.e.D {

    public static final int PROCESS = 1;

    public static final int SPOT = 2;

    private ColorType() {
    }

    static {
        // The static block runs once when the class loads and pairs each name with its value.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ColorType.class,
                Integer.class) {
            {
                addConstant("PROCESS", 1L);
                addConstant("SPOT", 2L);
            }
        });
    }
}
