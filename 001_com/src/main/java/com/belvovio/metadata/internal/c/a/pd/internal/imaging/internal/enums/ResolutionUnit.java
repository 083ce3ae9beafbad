/*
 * Holds seven shared instances, Entry0 to Entry6, each built from the int code of the same index,
 * so the codes run from 0 to 6 without gaps. The class is passed to register afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ResolutionUnit extends EnumBase<ResolutionUnit> {
	/**
	 * The codes are compile-time constants, inlined wherever other classes use them. Reading one
	 * does not initialize this class, but reading an Entry field does.
	 */
	public static final int Code0 = 0;
	public static final ResolutionUnit Entry0 = new ResolutionUnit(Code0);
	public static final int Code1 = 1;
	public static final ResolutionUnit Entry1 = new ResolutionUnit(Code1);
	public static final int Code2 = 2;
	public static final ResolutionUnit Entry2 = new ResolutionUnit(Code2);
	public static final int Code3 = 3;
	public static final ResolutionUnit Entry3 = new ResolutionUnit(Code3);
	public static final int Code4 = 4;
	public static final ResolutionUnit Entry4 = new ResolutionUnit(Code4);
	public static final int Code5 = 5;
	public static final ResolutionUnit Entry5 = new ResolutionUnit(Code5);
	public static final int Code6 = 6;
	public static final ResolutionUnit Entry6 = new ResolutionUnit(Code6);

	static {
		register(ResolutionUnit.class);
	}

	protected ResolutionUnit() {
		super();
	}

	protected ResolutionUnit(int code) {
		super(code);
	}
}
