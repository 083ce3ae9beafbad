/*
 * Integer text alignment constants 0 to 4, registered by name with EnumUtils. Unlike bit flags
 * they are consecutive, so combining them with OR gives no new value; for example, End | Left
 * equals Right.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Text alignments.
 */
public final class TextAlignment extends EnumUtils {
	private TextAlignment() {
	}

	public static final int Start = 0;
	public static final int End = 1;
	public static final int Left = 2;
	public static final int Right = 3;
	public static final int Center = 4;
	static {
		EnumUtils.register(new EnumUtils.EnumEntry(TextAlignment.class, Integer.class) {
			{
				addValue("Start", 0L);
				addValue("End", 1L);
				addValue("Left", 2L);
				addValue("Right", 3L);
				addValue("Center", 4L);
			}
		});
	}
}
