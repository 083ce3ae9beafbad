/*
 * Holds three shared instances made from codes 0 to 2, and registers the class once they are
 * assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class EndianOrder extends EnumBase<EndianOrder> {
	public static final int Code0 = 0;
	public static final EndianOrder Entry0 = new EndianOrder(Code0);
	public static final int Code1 = 1;
	public static final EndianOrder Entry1 = new EndianOrder(Code1);
	public static final int Code2 = 2;
	public static final EndianOrder Entry2 = new EndianOrder(Code2);

	static {
		register(EndianOrder.class);
	}

	/**
	 * Public, unlike the code constructor, so any class can build an extra instance. Its code is
	 * whatever the base's no-argument constructor leaves.
	 */
	public EndianOrder() {
		super();
	}

	protected EndianOrder(int code) {
		super(code);
	}
}
