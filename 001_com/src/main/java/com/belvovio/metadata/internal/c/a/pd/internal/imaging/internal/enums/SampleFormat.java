/*
 * Holds ten shared instances, Entry0 to Entry9, each made from the int code of the same index, so
 * codes run from 0 to 9 without gaps. The static block registers the class after all ten exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class SampleFormat extends EnumBase<SampleFormat> {
	/**
	 * Each CodeN is a compile-time constant, so other classes that read it get the number inlined
	 * and do not trigger this class's initialization. Reading an EntryN does trigger it.
	 */
	public static final int Code0 = 0;
	public static final SampleFormat Entry0 = new SampleFormat(Code0);
	public static final int Code1 = 1;
	public static final SampleFormat Entry1 = new SampleFormat(Code1);
	public static final int Code2 = 2;
	public static final SampleFormat Entry2 = new SampleFormat(Code2);
	public static final int Code3 = 3;
	public static final SampleFormat Entry3 = new SampleFormat(Code3);
	public static final int Code4 = 4;
	public static final SampleFormat Entry4 = new SampleFormat(Code4);
	public static final int Code5 = 5;
	public static final SampleFormat Entry5 = new SampleFormat(Code5);
	public static final int Code6 = 6;
	public static final SampleFormat Entry6 = new SampleFormat(Code6);
	public static final int Code7 = 7;
	public static final SampleFormat Entry7 = new SampleFormat(Code7);
	public static final int Code8 = 8;
	public static final SampleFormat Entry8 = new SampleFormat(Code8);
	public static final int Code9 = 9;
	public static final SampleFormat Entry9 = new SampleFormat(Code9);

	static {
		register(SampleFormat.class);
	}

	/**
	 * Protected in a final class, so only code in this package can call the constructors.
	 */
	protected SampleFormat() {
		super();
	}

	protected SampleFormat(int code) {
		super(code);
	}
}
