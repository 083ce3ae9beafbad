package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Integer constants also registered with D by name, so PROCESS and SPOT resolve as named values.
 */
public final class ColorType extends D {

    /**
     * Process color constant.
     */
    public static final int PROCESS = 1;

    /**
     * Spot color constant.
     */
    public static final int SPOT = 2;

    private ColorType() {
    }

    static {
        D.register(new D.e(ColorType.class, Integer.class) {
            {
                // The registered numbers must match the public constants above, 1 and 2.
                addConstant("PROCESS", 1L);
                addConstant("SPOT", 2L);
            }
        });
    }
}
