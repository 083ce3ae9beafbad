/*
 * Names the two polygon fill modes, ALTERNATE 1 and WINDING 2, as int constants and registers them
 * in a SimpleEnum with Integer as the value type; 0 has no name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPolygonFillMode extends Enum {
    public static final int ALTERNATE = 1;
    public static final int WINDING = 2;

    static {
        register(new SimpleEnum(EmfPolygonFillMode.class, Integer.class) {
            {
                addConstant("ALTERNATE",1L);
                addConstant("WINDING",2L);
            }
        });
    }

    private EmfPolygonFillMode() {
    }
}
