/*
 * Names the style bits, with Regular at 0 and Bold, Italic, Underline, Outline, Shadow, Condensed
 * and Extended at 1 through 64. The static block registers each name with its value; as an
 * example, Bold and Italic combined with OR give 3.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypeStyle extends D {
	/**
	 * The values must match the registrations below. Shadow is 16, Condensed 32 and Extended 64,
	 * so they are single-bit flags.
	 */
	public static final int Regular = 0;

	public static final int Bold = 1;

	public static final int Italic = 2;

	public static final int Underline = 4;

	public static final int Outline = 8;

	public static final int Shadow = 16;

	public static final int Condensed = 32;

	public static final int Extended = 64;

	static {
		register(new c(OpenTypeStyle.class, Integer.class) {
			{
				addConstant("Regular", 0L);
				addConstant("Bold", 1L);
				addConstant("Italic", 2L);
				addConstant("Underline", 4L);
				addConstant("Outline", 8L);
				addConstant("Shadow", 16L);
				addConstant("Condensed", 32L);
				addConstant("Extended", 64L);
			}
		});
	}

	/**
	 * No instances are made; only the constants are used.
	 */
	private OpenTypeStyle() {
	}
}
