/*
 * Holds nine shared instances, Entry0 to Entry8, each made from the int code of the same index, so
 * codes run from 0 to 8 without gaps. The class is registered once they all exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class PaletteType extends EnumBase<PaletteType> {
	/**
	 * Each entry takes its code from the constant declared just before it, so changing a CodeN
	 * value changes its EntryN as well.
	 */
	public static final int Code0 = 0;
	public static final PaletteType Entry0 = new PaletteType(Code0);
	public static final int Code1 = 1;
	public static final PaletteType Entry1 = new PaletteType(Code1);
	public static final int Code2 = 2;
	public static final PaletteType Entry2 = new PaletteType(Code2);
	public static final int Code3 = 3;
	public static final PaletteType Entry3 = new PaletteType(Code3);
	public static final int Code4 = 4;
	public static final PaletteType Entry4 = new PaletteType(Code4);
	public static final int Code5 = 5;
	public static final PaletteType Entry5 = new PaletteType(Code5);
	public static final int Code6 = 6;
	public static final PaletteType Entry6 = new PaletteType(Code6);
	public static final int Code7 = 7;
	public static final PaletteType Entry7 = new PaletteType(Code7);
	public static final int Code8 = 8;
	public static final PaletteType Entry8 = new PaletteType(Code8);

	static {
		register(PaletteType.class);
	}

	protected PaletteType() {
		super();
	}

	protected PaletteType(int code) {
		super(code);
	}
}
