/*
 * Holds six shared instances, Entry0 to Entry5, each made from the int code of the same index. The
 * class is passed to register only after all six are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ExtraSampleType extends EnumBase<ExtraSampleType> {
	/**
	 * The codes are compile-time constants and are inlined where other classes read them. Only
	 * touching an Entry field runs this class's initializers.
	 */
	public static final int Code0 = 0;
	public static final ExtraSampleType Entry0 = new ExtraSampleType(Code0);
	public static final int Code1 = 1;
	public static final ExtraSampleType Entry1 = new ExtraSampleType(Code1);
	public static final int Code2 = 2;
	public static final ExtraSampleType Entry2 = new ExtraSampleType(Code2);
	public static final int Code3 = 3;
	public static final ExtraSampleType Entry3 = new ExtraSampleType(Code3);
	public static final int Code4 = 4;
	public static final ExtraSampleType Entry4 = new ExtraSampleType(Code4);
	public static final int Code5 = 5;
	public static final ExtraSampleType Entry5 = new ExtraSampleType(Code5);

	static {
		register(ExtraSampleType.class);
	}

	/**
	 * Public, so any class can create instances besides the six fixed ones.
	 */
	public ExtraSampleType() {
		super();
	}

	protected ExtraSampleType(int code) {
		super(code);
	}
}
