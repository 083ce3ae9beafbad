/*
 * Holds ten shared instances, Entry0 to Entry9, each built from the int code of the same index, so
 * the codes run from 0 to 9 without gaps. The class is passed to register after all ten exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class PixelFormat2 extends EnumBase<PixelFormat2> {
	/**
	 * The CodeN values are compile-time constants and get inlined where other classes read them.
	 * Only reading an EntryN runs this class's initializers.
	 */
	public static final int Code0 = 0;
	public static final PixelFormat2 Entry0 = new PixelFormat2(Code0);
	public static final int Code1 = 1;
	public static final PixelFormat2 Entry1 = new PixelFormat2(Code1);
	public static final int Code2 = 2;
	public static final PixelFormat2 Entry2 = new PixelFormat2(Code2);
	public static final int Code3 = 3;
	public static final PixelFormat2 Entry3 = new PixelFormat2(Code3);
	public static final int Code4 = 4;
	public static final PixelFormat2 Entry4 = new PixelFormat2(Code4);
	public static final int Code5 = 5;
	public static final PixelFormat2 Entry5 = new PixelFormat2(Code5);
	public static final int Code6 = 6;
	public static final PixelFormat2 Entry6 = new PixelFormat2(Code6);
	public static final int Code7 = 7;
	public static final PixelFormat2 Entry7 = new PixelFormat2(Code7);
	public static final int Code8 = 8;
	public static final PixelFormat2 Entry8 = new PixelFormat2(Code8);
	public static final int Code9 = 9;
	public static final PixelFormat2 Entry9 = new PixelFormat2(Code9);

	static {
		register(PixelFormat2.class);
	}

	/**
	 * Both constructors are protected in a final class, so only this package can call them.
	 */
	protected PixelFormat2() {
		super();
	}

	protected PixelFormat2(int code) {
		super(code);
	}
}
