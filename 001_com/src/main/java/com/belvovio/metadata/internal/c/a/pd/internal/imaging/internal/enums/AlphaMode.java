/*
 * Holds three shared instances, Entry0 to Entry2, each built from the int code of the same index.
 * The static block passes the class to register only after all three are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class AlphaMode extends EnumBase<AlphaMode> {
	public static final int Code0 = 0;
	public static final AlphaMode Entry0 = new AlphaMode(Code0);
	public static final int Code1 = 1;
	public static final AlphaMode Entry1 = new AlphaMode(Code1);
	public static final int Code2 = 2;
	public static final AlphaMode Entry2 = new AlphaMode(Code2);

	static {
		register(AlphaMode.class);
	}

	protected AlphaMode() {
		super();
	}

	protected AlphaMode(int code) {
		super(code);
	}
}
