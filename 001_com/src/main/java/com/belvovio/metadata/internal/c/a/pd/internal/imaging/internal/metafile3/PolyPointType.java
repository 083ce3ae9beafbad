/*
 * Registers three integer constants, 0 through 2, with their display names through EnumBase when
 * the class is initialised. They are plain sequential values rather than bit flags, and the
 * private constructor prevents any instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
final class PolyPointType extends EnumBase {
    public static final int DEFAULT = 0;
    public static final int POLY_16 = 1;
    public static final int POLY_TO = 2;

    static {
        register(new EnumBase.ConstantInfo(PolyPointType.class, Integer.class) {
            {
                addConstant("Default", DEFAULT);
                addConstant("Poly16", POLY_16);
                addConstant("PolyTo", POLY_TO);
            }
        });
    }

    private PolyPointType() {
    }
}
