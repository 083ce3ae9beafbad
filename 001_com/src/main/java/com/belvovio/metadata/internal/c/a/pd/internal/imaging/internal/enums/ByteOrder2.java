/*
 * Holds four shared instances built from codes 0 to 3, and registers the class after they are
 * assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ByteOrder2 extends EnumBase<ByteOrder2> {
	public static final int Code0 = 0;
	public static final ByteOrder2 Entry0 = new ByteOrder2(Code0);
	public static final int Code1 = 1;
	public static final ByteOrder2 Entry1 = new ByteOrder2(Code1);
	public static final int Code2 = 2;
	public static final ByteOrder2 Entry2 = new ByteOrder2(Code2);
	public static final int Code3 = 3;
	public static final ByteOrder2 Entry3 = new ByteOrder2(Code3);

	static {
		register(ByteOrder2.class);
	}

	/**
	 * Unlike the code constructor, this no-argument one is public, so any class can create an
	 * instance beyond the four fixed entries.
	 */
	public ByteOrder2() {
		super();
	}

	protected ByteOrder2(int code) {
		super(code);
	}
}
