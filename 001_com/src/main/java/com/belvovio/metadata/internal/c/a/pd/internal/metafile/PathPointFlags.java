/*
 * Flag bits describing a path point. The low three bits, selected by MASK, hold the point type,
 * and the higher bits add dash, marker and close-subpath marks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class PathPointFlags extends EnumUtils {
	public static final int START = 0;
    public static final int LINE = 1;
    /**
     * BEZIER and BEZIER3 share the value 3, so both names denote the same bits.
     */
    public static final int BEZIER = 3;
    public static final int MASK = 0x07;
    public static final int DASH_MODE = 0x10;
    public static final int MARKER = 0x20;
    public static final int CLOSE_SUBPATH = 0x80;

    public static final int BEZIER3 = 0x03;
    /**
     * Minus one has every bit set, so it is distinct from any combination of the other flags.
     */
    public static final int INVALID = -1;
    
    static {
		register(new FlagBuilder(PathPointFlags.class, Integer.class) {
			{
				add("Start", (long) START);
				add("Line", (long) LINE);
				add("Bezier", (long) BEZIER);
				add("Mask", (long) MASK);
				add("DashMode", (long) DASH_MODE);
				add("Marker", (long) MARKER);
				add("CloseSubpath", (long) CLOSE_SUBPATH);
				add("Bezier3", (long) BEZIER3);
				add("Invalid", (long) INVALID);
			}
		});
	}

	private PathPointFlags() {
	}
}
