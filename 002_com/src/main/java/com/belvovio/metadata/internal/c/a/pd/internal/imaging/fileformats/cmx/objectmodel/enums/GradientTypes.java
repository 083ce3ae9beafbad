/*
 * Numbers four gradient shapes 0 to 3 as int constants and registers them by name with the Enum
 * base at class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class GradientTypes extends Enum {
    public static final int Linear = 0;
    public static final int Elliptical = 1;
    public static final int Conical = 2;
    public static final int Rectangular = 3;

    static {
        register(new SimpleEnum(GradientTypes.class, Integer.class) {
            {
                addConstant("Linear", 0L);
                addConstant("Elliptical", 1L);
                addConstant("Conical", 2L);
                addConstant("Rectangular", 3L);
            }
        });
    }

    /**
     * The private constructor stops other classes from creating instances, so the type serves only
     * as a holder of its constants.
     */
    private GradientTypes() {
    }
}
