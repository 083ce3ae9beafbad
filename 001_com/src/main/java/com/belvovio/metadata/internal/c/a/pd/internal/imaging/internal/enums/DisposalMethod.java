/*
 * Holds three shared instances, each built from the int code of the same index 0 to 2, and
 * registers the class after all of them exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DisposalMethod extends EnumBase<DisposalMethod> {
	public static final int Code0 = 0;
	public static final DisposalMethod Entry0 = new DisposalMethod(Code0);
	public static final int Code1 = 1;
	public static final DisposalMethod Entry1 = new DisposalMethod(Code1);
	public static final int Code2 = 2;
	public static final DisposalMethod Entry2 = new DisposalMethod(Code2);

	static {
		register(DisposalMethod.class);
	}

	/**
	 * Both constructors are protected in a final class, so only this package can call them.
	 */
	protected DisposalMethod() {
		super();
	}

	protected DisposalMethod(int code) {
		super(code);
	}
}
