/*
 * Defines brush style codes as int constants and registers a name for each with EnumUtils in the
 * static initializer. Values 0 to 9 run without gaps, and 240 stands apart from that range.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class BrushStyle extends EnumUtils {
	public static final int SOLID = 0;
	public static final int NULL = 1;
	/**
	 * HOLLOW is an alias of NULL, so both names carry the value 1.
	 */
	public static final int HOLLOW = NULL;
	public static final int HATCHED = 2;
	public static final int PATTERN = 3;
	public static final int INDEXED = 4;
	public static final int DIB_PATTERN = 5;
	public static final int DIB_PATTERN_PT = 6;
	public static final int PATTERN_8X8 = 7;
	public static final int DIB_PATTERN_8X8 = 8;
	public static final int MONO_PATTERN = 9;
	public static final int TEXTURED = 240;
	static {
		EnumUtils.register(new EnumUtils.EnumDefinition(BrushStyle.class, Integer.class) {
			{
				add("Solid", BrushStyle.SOLID);
				// "Null" and "Hollow" are both registered with the value 1, which leaves that
				// value with two names in the registry.
				add("Null", BrushStyle.NULL);
				add("Hollow", BrushStyle.HOLLOW);
				add("Hatched", BrushStyle.HATCHED);
				add("Pattern", BrushStyle.PATTERN);
				add("Indexed", BrushStyle.INDEXED);
				add("DibPattern", BrushStyle.DIB_PATTERN);
				add("DibPatternPt", BrushStyle.DIB_PATTERN_PT);
				add("Pattern8x8", BrushStyle.PATTERN_8X8);
				add("DibPattern8x8", BrushStyle.DIB_PATTERN_8X8);
				add("MonoPattern", BrushStyle.MONO_PATTERN);
				// Textured is the only value outside the contiguous 0–9 run.
				add("Textured", BrushStyle.TEXTURED);
			}
		});
	}

	private BrushStyle() {
	}
}
