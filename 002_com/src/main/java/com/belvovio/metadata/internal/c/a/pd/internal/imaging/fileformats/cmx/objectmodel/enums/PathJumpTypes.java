/*
 * Numbers four path node kinds 0 to 3 as int constants and registers them by name with the Enum
 * base at class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class PathJumpTypes extends Enum {
    public static final int MoveTo = 0;
    public static final int LineTo = 1;
    /**
     * BezierTo is 2 and BezierSupport is 3; both values must stay in step with their entries
     * below.
     */
    public static final int BezierTo = 2;
    public static final int BezierSupport = 3;

    static {
        register(new SimpleEnum(PathJumpTypes.class, Integer.class) {
            {
                addConstant("MoveTo", 0L);
                addConstant("LineTo", 1L);
                addConstant("BezierTo", 2L);
                addConstant("BezierSupport", 3L);
            }
        });
    }

    private PathJumpTypes() {
    }
}
