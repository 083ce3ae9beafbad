/*
 * Integer codes for rendering quality levels, 0 through 4, plus Invalid as -1. The static block
 * registers each name with its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class RenderQuality extends EnumUtils {
	public static final int GDI_DEFAULT = 0;
    public static final int HIGH_SPEED = 1;
    public static final int HIGH_QUALITY = 2;
    public static final int NONE = 3;
    public static final int HALF = 4;
    
    public static final int INVALID = -1;
    
    static {
		register(new EnumBuilder(RenderQuality.class, Integer.class) {
			{
				add("GdiDefault", (long) GDI_DEFAULT);
				add("HighSpeed", (long) HIGH_SPEED);
				add("HighQuality", (long) HIGH_QUALITY);
				add("None", (long) NONE);
				add("Half", (long) HALF);
				add("Invalid", (long) INVALID);
			}
		});
	}

	private RenderQuality() {
	}
}
