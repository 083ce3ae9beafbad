/*
 * Holds eight shared instances, Entry0 to Entry7, each built from the int code of the same index,
 * so the codes run from 0 to 7 without gaps. The class is registered after all of them exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class FilterType extends EnumBase<FilterType> {
	/**
	 * Keep each CodeN and EntryN pair together. The instance takes its code from the constant just
	 * above it, so renumbering one constant changes its entry too.
	 */
	public static final int Code0 = 0;
	public static final FilterType Entry0 = new FilterType(Code0);
	public static final int Code1 = 1;
	public static final FilterType Entry1 = new FilterType(Code1);
	public static final int Code2 = 2;
	public static final FilterType Entry2 = new FilterType(Code2);
	public static final int Code3 = 3;
	public static final FilterType Entry3 = new FilterType(Code3);
	public static final int Code4 = 4;
	public static final FilterType Entry4 = new FilterType(Code4);
	public static final int Code5 = 5;
	public static final FilterType Entry5 = new FilterType(Code5);
	public static final int Code6 = 6;
	public static final FilterType Entry6 = new FilterType(Code6);
	public static final int Code7 = 7;
	public static final FilterType Entry7 = new FilterType(Code7);

	static {
		register(FilterType.class);
	}

	/**
	 * Public, so code outside the package can make instances through this no-argument constructor.
	 */
	public FilterType() {
		super();
	}

	protected FilterType(int code) {
		super(code);
	}
}
