/*
 * Holds nine shared instances, Entry0 to Entry8, each built from the int code of the same index,
 * so codes run from 0 to 8 without gaps. The class is passed to register once every entry exists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class TextAlignment extends EnumBase<TextAlignment> {
	/**
	 * Keep each CodeN and EntryN pair together. The entry takes its code from the constant just
	 * above it, so changing one changes both.
	 */
	public static final int Code0 = 0;
	public static final TextAlignment Entry0 = new TextAlignment(Code0);
	public static final int Code1 = 1;
	public static final TextAlignment Entry1 = new TextAlignment(Code1);
	public static final int Code2 = 2;
	public static final TextAlignment Entry2 = new TextAlignment(Code2);
	public static final int Code3 = 3;
	public static final TextAlignment Entry3 = new TextAlignment(Code3);
	public static final int Code4 = 4;
	public static final TextAlignment Entry4 = new TextAlignment(Code4);
	public static final int Code5 = 5;
	public static final TextAlignment Entry5 = new TextAlignment(Code5);
	public static final int Code6 = 6;
	public static final TextAlignment Entry6 = new TextAlignment(Code6);
	public static final int Code7 = 7;
	public static final TextAlignment Entry7 = new TextAlignment(Code7);
	public static final int Code8 = 8;
	public static final TextAlignment Entry8 = new TextAlignment(Code8);

	static {
		register(TextAlignment.class);
	}

	/**
	 * Both constructors are protected in a final class, so only this package can call them.
	 */
	protected TextAlignment() {
		super();
	}

	protected TextAlignment(int code) {
		super(code);
	}
}
