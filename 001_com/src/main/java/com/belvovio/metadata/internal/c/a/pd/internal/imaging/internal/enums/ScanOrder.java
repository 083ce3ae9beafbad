/*
 * Holds two shared instances built from codes 0 and 1, and registers the class after both are
 * assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ScanOrder extends EnumBase<ScanOrder> {
	public static final int Code0 = 0;
	public static final ScanOrder Entry0 = new ScanOrder(Code0);
	public static final int Code1 = 1;
	public static final ScanOrder Entry1 = new ScanOrder(Code1);

	static {
		register(ScanOrder.class);
	}

	protected ScanOrder() {
		super();
	}

	protected ScanOrder(int code) {
		super(code);
	}
}
