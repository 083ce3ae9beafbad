/*
 * Integer codes for image interpolation modes, 0 through 7, plus Invalid as -1. The static block
 * registers each display name with its value widened to long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class InterpolationMode extends EnumUtils {
	public static final int DEFAULT = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;
    public static final int BILINEAR = 3;
    public static final int BICUBIC = 4;
    public static final int NEAREST_NEIGHBOR = 5;
    public static final int HIGH_QUALITY_BILINEAR = 6;
    public static final int HIGH_QUALITY_BICUBIC = 7;
    
    /**
     * Minus one lies outside the 0 to 7 range of real modes.
     */
    public static final int INVALID = -1;
    
    static {
		register(new EnumBuilder(InterpolationMode.class, Integer.class) {
			{
				add("Default", (long) DEFAULT);
				add("Low", (long) LOW);
				add("High", (long) HIGH);
				add("Bilinear", (long) BILINEAR);
				add("Bicubic", (long) BICUBIC);
				add("NearestNeighbor", (long) NEAREST_NEIGHBOR);
				add("HighQualityBilinear", (long) HIGH_QUALITY_BILINEAR);
				add("HighQualityBicubic", (long) HIGH_QUALITY_BICUBIC);
				add("Invalid", (long) INVALID);
			}
		});
	}

	private InterpolationMode() {
	}
}
