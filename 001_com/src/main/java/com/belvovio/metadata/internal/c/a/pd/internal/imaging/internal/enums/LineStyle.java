/*
 * Holds three shared instances made from codes 0 to 2, and passes the class to register
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class LineStyle extends EnumBase<LineStyle> {
	public static final int Code0 = 0;
	public static final LineStyle Entry0 = new LineStyle(Code0);
	public static final int Code1 = 1;
	public static final LineStyle Entry1 = new LineStyle(Code1);
	public static final int Code2 = 2;
	public static final LineStyle Entry2 = new LineStyle(Code2);

	static {
		register(LineStyle.class);
	}

	protected LineStyle() {
		super();
	}

	protected LineStyle(int code) {
		super(code);
	}
}
