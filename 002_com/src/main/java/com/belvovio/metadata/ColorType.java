package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.C;

/**
 * Integer constants also registered with C by name, so PROCESS and SPOT resolve as named values.
 */
public final class ColorType extends C {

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
        C.register(new C.e(ColorType.class, Integer.class) {
            {
                // The registered numbers must match the public constants above, 1 and 2.
                addConstant("PROCESS", 1L);
                addConstant("SPOT", 2L);
            }
        });
    }
}
