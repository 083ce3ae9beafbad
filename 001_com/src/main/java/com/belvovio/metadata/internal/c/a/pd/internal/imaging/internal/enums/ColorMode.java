/*
 * Holds three shared instances made from codes 0 to 2, and registers the class after they are
 * built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ColorMode extends EnumBase<ColorMode> {
	public static final int Code0 = 0;
	public static final ColorMode Entry0 = new ColorMode(Code0);
	public static final int Code1 = 1;
	public static final ColorMode Entry1 = new ColorMode(Code1);
	public static final int Code2 = 2;
	public static final ColorMode Entry2 = new ColorMode(Code2);

	static {
		register(ColorMode.class);
	}

	/**
	 * Both constructors are protected in a final class, so only code in this package can call
	 * them.
	 */
	protected ColorMode() {
		super();
	}

	protected ColorMode(int code) {
		super(code);
	}
}
