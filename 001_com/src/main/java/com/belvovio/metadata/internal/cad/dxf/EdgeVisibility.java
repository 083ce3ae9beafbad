package com.belvovio.metadata.internal.cad.dxf;

import com.belvovio.metadata.internal.external.library.cad.system.Enum;

public final class EdgeVisibility extends Enum {
    /**
     * All edges are visible.
     */
    public static final int ALL_EDGES_VISIBLE = 0;

    public static final int FIRST_EDGE = 1;

    public static final int SECOND_EDGE = 2;

    public static final int THIRD_EDGE = 4;

    public static final int FOURTH_EDGE = 8;

    static {
        register(new SimpleEnum(EdgeVisibility.class, Integer.class) {
            {
                // The registered name ALLAREVISIBLE differs from the field name, so a lookup by
                // name must use this string. Its value 0 sets no bit, while the four edge values
                // are 1, 2, 4 and 8.
                addConstant("ALLAREVISIBLE", ALL_EDGES_VISIBLE);
                addConstant("FIRSTEDGE", FIRST_EDGE);
                addConstant("SECONDEDGE", SECOND_EDGE);
                addConstant("THIRDEDGE", THIRD_EDGE);
                addConstant("FOURTHEDGE", FOURTH_EDGE);
            }
        });
    }

    private EdgeVisibility() {
    }
}
