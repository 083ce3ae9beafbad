/*
 * Holds two shared instances built from codes 0 and 1. Because static initializers run in textual
 * order, the static block passes the class to register only once both fields are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class BitDepth extends EnumBase<BitDepth> {
	public static final int Code0 = 0;
	public static final BitDepth Entry0 = new BitDepth(Code0);
	public static final int Code1 = 1;
	public static final BitDepth Entry1 = new BitDepth(Code1);

	static {
		register(BitDepth.class);
	}

	protected BitDepth() {
		super();
	}

	protected BitDepth(int code) {
		super(code);
	}
}
