/*
 * Defines five alpha-mode codes, 0 to 4, as byte constants and registers their names and values
 * with the enum base when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class AlphaMode extends EnumBase {
	public static final byte NoAlpha = 0;
	public static final byte UndefinedAlphaCanBeIgnored = 1;
	public static final byte UndefinedAlphaButShouldBeRetained = 2;
	public static final byte UsefulAlpha = 3;
	public static final byte PreMultipliedAlpha = 4;

	/**
	 * Private constructor: the class only holds constants and is never created.
	 */
	private AlphaMode() {
	}

	static {
		// Runs once when the class initializes, so lookups through the enum base can see all five
		// constants.
		register(new AlphaModeValues());
	}

	private static final class AlphaModeValues extends EnumTypeBuilder {
		public AlphaModeValues() {
			super(AlphaMode.class, Byte.class);
			addConstant("NoAlpha", NoAlpha);
			addConstant("UndefinedAlphaCanBeIgnored", UndefinedAlphaCanBeIgnored);
			addConstant("UndefinedAlphaButShouldBeRetained", UndefinedAlphaButShouldBeRetained);
			addConstant("UsefulAlpha", UsefulAlpha);
			addConstant("PreMultipliedAlpha", PreMultipliedAlpha);
		}
	}
}
