/*
 * Names width classes from UltraCondensed at 1 to UltraExpanded at 9, with Medium at 5 and
 * Undefined at 0, and registers them as Integer constants.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypeWidth extends D {
	/**
	 * This equals the value getWidth returns when no UsWidthClass is stored.
	 */
	public static final int Undefined = 0;

	public static final int UltraCondensed = 1;

	public static final int ExtraCondensed = 2;

	public static final int Condensed = 3;

	public static final int SemiCondensed = 4;

	public static final int Medium = 5;

	public static final int SemiExpanded = 6;

	public static final int Expanded = 7;

	public static final int ExtraExpanded = 8;

	public static final int UltraExpanded = 9;

	static {
		// Each entry repeats one field's name and value by hand, and the two lists must stay in
		// step.
		register(new e(OpenTypeWidth.class, Integer.class) {
			{
				addConstant("Undefined", 0L);
				addConstant("UltraCondensed", 1L);
				addConstant("ExtraCondensed", 2L);
				addConstant("Condensed", 3L);
				addConstant("SemiCondensed", 4L);
				addConstant("Medium", 5L);
				addConstant("SemiExpanded", 6L);
				addConstant("Expanded", 7L);
				addConstant("ExtraExpanded", 8L);
				addConstant("UltraExpanded", 9L);
			}
		});
	}

	private OpenTypeWidth() {
	}
}
