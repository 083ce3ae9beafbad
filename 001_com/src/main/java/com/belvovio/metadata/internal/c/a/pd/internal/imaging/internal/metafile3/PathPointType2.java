/*
 * Holds four integer constants for path point types and registers them with their display names
 * through EnumBase when the class is initialised. The values are 1, 2, 4 and 6, not a consecutive
 * run, so callers must compare against these exact numbers; the class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
final class PathPointType2 extends EnumBase {
    public static final int CLOSE_FIGURE = 1;
    public static final int LINE_TO = 2;
    public static final int BEZIER_TO = 4;
    public static final int MOVE_TO = 6;

    static {
        register(new EnumBase.ConstantInfo(PathPointType2.class, Integer.class) {
            {
                addConstant("CloseFigure", CLOSE_FIGURE);
                addConstant("LineTo", LINE_TO);
                addConstant("BezierTo", BEZIER_TO);
                addConstant("MoveTo", MOVE_TO);
            }
        });
    }

    private PathPointType2() {
    }
}
