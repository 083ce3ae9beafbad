/*
 * Integer codes for coordinate mapping modes, numbered 1 through 9 with no zero member. The static
 * block registers every name and value so they can be looked up by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class MapMode extends EnumUtils {
	public static final int TEXT = 1;
    public static final int LO_METRIC = 2;
    public static final int HI_METRIC = 3;
    public static final int LO_ENGLISH = 4;
    public static final int HI_ENGLISH = 5;
    public static final int TWIPS = 6;
    public static final int ISOTROPIC = 7;
    public static final int ANISOTROPIC = 8;
    public static final int DPI = 9;
    
    static {
		register(new EnumBuilder(MapMode.class, Integer.class) {
			{
				add("Text", (long) TEXT);
				add("LoMetric", (long) LO_METRIC);
				add("HiMetric", (long) HI_METRIC);
				add("LoEnglish", (long) LO_ENGLISH);
				add("HiEnglish", (long) HI_ENGLISH);
				add("Twips", (long) TWIPS);
				add("Isotropic", (long) ISOTROPIC);
				add("Anisotropic", (long) ANISOTROPIC);
				add("Dpi", (long) DPI);
			}
		});
	}

	private MapMode() {
	}
}
