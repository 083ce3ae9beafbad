/*
 * Defines five brush type codes, 0 through 4 with no gaps, and registers one name per code with
 * EnumUtils when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class BrushType extends EnumUtils {
	public static final int SOLID = 0;
	public static final int HATCH = 1;
	public static final int TEXTURED = 2;
	public static final int PATH_GRADIENT = 3;
	public static final int LINEAR_GRADIENT = 4;
	static {
		EnumUtils.register(new EnumUtils.EnumDefinition(BrushType.class, Integer.class) {
			{
				add("Solid", BrushType.SOLID);
				add("Hatch", BrushType.HATCH);
				add("Textured", BrushType.TEXTURED);
				add("PathGradient", BrushType.PATH_GRADIENT);
				add("LinearGradient", BrushType.LINEAR_GRADIENT);
			}
		});
	}

	private BrushType() {
	}
}
