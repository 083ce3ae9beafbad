/*
 * Holds three shared instances built from codes 0 to 2, and registers the class afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class FillStyle extends EnumBase<FillStyle> {
	public static final int Code0 = 0;
	public static final FillStyle Entry0 = new FillStyle(Code0);
	public static final int Code1 = 1;
	public static final FillStyle Entry1 = new FillStyle(Code1);
	public static final int Code2 = 2;
	public static final FillStyle Entry2 = new FillStyle(Code2);

	static {
		register(FillStyle.class);
	}

	protected FillStyle() {
		super();
	}

	protected FillStyle(int code) {
		super(code);
	}
}
