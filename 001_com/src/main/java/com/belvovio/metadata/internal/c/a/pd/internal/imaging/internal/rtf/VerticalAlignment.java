/*
 * Defines the three vertical alignment values, Bottom 0 through Top 2, as int constants. It
 * registers a builder with EnumBase that pairs each name with the same number as an Integer-backed
 * enum type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Vertical alignment
 */
public final class VerticalAlignment extends EnumBase {
	/**
	 * Bottom vertical alignment
	 */
	public static final int Bottom = 0;
	/**
	 * Center vertical alignment
	 */
	public static final int Center = 1;
	/**
	 * Top vertical alignment
	 */
	public static final int Top = 2;

	static {
		register(new VerticalAlignmentBuilder());
	}

	/**
	 * Private so the class is never instantiated; callers use only the int constants.
	 */
	private VerticalAlignment() {
	}

	private static final class VerticalAlignmentBuilder extends EnumTypeBuilder {
		public VerticalAlignmentBuilder() {
			super(VerticalAlignment.class, Integer.class);

			addConstant("Bottom", 0L);
			addConstant("Center", 1L);
			addConstant("Top", 2L);
		}
	}
}
