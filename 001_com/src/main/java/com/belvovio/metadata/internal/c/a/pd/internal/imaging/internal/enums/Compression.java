/*
 * Holds two shared instances built from codes 0 and 1, and registers the class after both are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class Compression extends EnumBase<Compression> {
	public static final int Code0 = 0;
	public static final Compression Entry0 = new Compression(Code0);
	public static final int Code1 = 1;
	public static final Compression Entry1 = new Compression(Code1);

	static {
		register(Compression.class);
	}

	/**
	 * Public, so code outside this package can create instances through this constructor.
	 */
	public Compression() {
		super();
	}

	protected Compression(int code) {
		super(code);
	}
}
