/*
 * Declares integer line-cap codes and registers the same names and values with the shared Enum
 * registry. The registration runs once, in the static initializer, when the class is first
 * initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class LineCap extends Enum {
	public static final int Flat = 0;
	public static final int Square = 1;
	public static final int Round = 2;
	public static final int Triangle = 3;
	public static final int NoAnchor = 16;
	public static final int SquareAnchor = 17;
	public static final int RoundAnchor = 18;
	public static final int DiamondAnchor = 19;
	public static final int ArrowAnchor = 20;
	/**
	 * Masking with 240 keeps bits 4 to 7, so Triangle (3) gives 0 and ArrowAnchor (20) gives 16.
	 */
	public static final int AnchorMask = 240;
	public static final int Custom = 255;

	/**
	 * The private constructor means the class is used only for its constants and registration.
	 */
	private LineCap() {
	}

	static {
		// The values are registered as Long, and each name and value must match the int field
		// above it.
		Enum.register(new Enum.SimpleEnum(LineCap.class, Integer.class) {
			{
				addConstant("Flat", Long.valueOf(0));
				addConstant("Square", Long.valueOf(1));
				addConstant("Round", Long.valueOf(2));
				addConstant("Triangle", Long.valueOf(3));
				addConstant("NoAnchor", Long.valueOf(16));
				addConstant("SquareAnchor", Long.valueOf(17));
				addConstant("RoundAnchor", Long.valueOf(18));
				addConstant("DiamondAnchor", Long.valueOf(19));
				addConstant("ArrowAnchor", Long.valueOf(20));
				addConstant("AnchorMask", Long.valueOf(240));
				addConstant("Custom", Long.valueOf(255));
			}
		});
	}
}
