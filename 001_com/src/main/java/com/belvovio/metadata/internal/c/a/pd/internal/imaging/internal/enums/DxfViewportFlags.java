/*
 * Provides two fixed instances, Member0 and Member1, wrapping codes 0 and 1, and registers the
 * class once both fields are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DxfViewportFlags extends EnumBase<DxfViewportFlags>
{
	/**
	 * The Code values are compile-time constants, so callers copy them in and can use them as
	 * switch labels. Change one only together with its Member's argument.
	 */
	public static final int Code0 = 0;
	public static final DxfViewportFlags Member0 = new DxfViewportFlags(0);
	public static final int Code1 = 1;
	public static final DxfViewportFlags Member1 = new DxfViewportFlags(1);
	
	static { register(DxfViewportFlags.class); }
	
	protected DxfViewportFlags() {
		super();
	}
	
	protected DxfViewportFlags(int value) {
		super(value);
	}

}
