/*
 * Holds three shared instances built from codes 0 to 2, and registers the class once they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class InterlaceMode extends EnumBase<InterlaceMode> {
	public static final int Code0 = 0;
	public static final InterlaceMode Entry0 = new InterlaceMode(Code0);
	public static final int Code1 = 1;
	public static final InterlaceMode Entry1 = new InterlaceMode(Code1);
	public static final int Code2 = 2;
	public static final InterlaceMode Entry2 = new InterlaceMode(Code2);

	static {
		register(InterlaceMode.class);
	}

	/**
	 * Public, unlike the code constructor, so callers anywhere can create instances that are not
	 * among the fixed entries.
	 */
	public InterlaceMode() {
		super();
	}

	protected InterlaceMode(int code) {
		super(code);
	}
}
