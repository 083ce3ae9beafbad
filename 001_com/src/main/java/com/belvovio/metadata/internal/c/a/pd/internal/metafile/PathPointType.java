/*
 * Codes for path point kinds, registered as flags with CLOSE_FIGURE as bit 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class PathPointType extends EnumUtils {
	public static final int CLOSE_FIGURE = 1;  // Draw line from end to start
    public static final int LINE_TO = 2;
    public static final int BEZIER_TO = 4;
    /**
     * MOVE_TO is 6, which equals LINE_TO | BEZIER_TO in bits.
     */
    public static final int MOVE_TO = 6;
    
    static {
		register(new FlagBuilder(PathPointType.class, Integer.class) {
			{
				add("CloseFigure", (long) CLOSE_FIGURE);
				add("LineTo", (long) LINE_TO);
				add("BezierTo", (long) BEZIER_TO);
				add("MoveTo", (long) MOVE_TO);
			}
		});
	}

	private PathPointType() {
	}
}
