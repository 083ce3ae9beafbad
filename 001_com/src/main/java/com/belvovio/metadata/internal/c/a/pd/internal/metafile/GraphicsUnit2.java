/*
 * Defines seven graphics unit codes, 0 through 6 with no gaps, and registers a name for each with
 * EnumUtils when the class initializes. The registered names are spelled as the constants are, so
 * any lookup by name must use the exact string "Millimetr" for value 6.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class GraphicsUnit2 extends EnumUtils {
	public static final int WORLD = 0;
	public static final int DISPLAY = 1;
	public static final int PIXEL = 2;
	public static final int POINT = 3;
	public static final int INCH = 4;
	public static final int DOCUMENT = 5;
	public static final int MILLIMETR = 6;
	static {
		EnumUtils.register(new EnumUtils.EnumDefinition(GraphicsUnit2.class, Integer.class) {
			{
				add("World", GraphicsUnit2.WORLD);
				add("Display", GraphicsUnit2.DISPLAY);
				add("Pixel", GraphicsUnit2.PIXEL);
				add("Point", GraphicsUnit2.POINT);
				add("Inch", GraphicsUnit2.INCH);
				add("Document", GraphicsUnit2.DOCUMENT);
				add("Millimetr", GraphicsUnit2.MILLIMETR);
			}
		});
	}

	private GraphicsUnit2() {
	}
}
