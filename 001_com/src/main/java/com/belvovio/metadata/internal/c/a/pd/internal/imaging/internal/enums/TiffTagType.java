/*
 * Holds five shared instances, Entry0 to Entry4, each built from the int code of the same index 0
 * to 4. The class is registered after all five are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class TiffTagType extends EnumBase<TiffTagType> {
	public static final int Code0 = 0;
	public static final TiffTagType Entry0 = new TiffTagType(Code0);
	public static final int Code1 = 1;
	public static final TiffTagType Entry1 = new TiffTagType(Code1);
	public static final int Code2 = 2;
	public static final TiffTagType Entry2 = new TiffTagType(Code2);
	public static final int Code3 = 3;
	public static final TiffTagType Entry3 = new TiffTagType(Code3);
	public static final int Code4 = 4;
	public static final TiffTagType Entry4 = new TiffTagType(Code4);

	static {
		register(TiffTagType.class);
	}

	/**
	 * Public, unlike the code constructor, so any class can create an instance beyond the five
	 * fixed entries through this no-argument path.
	 */
	public TiffTagType() {
		super();
	}

	protected TiffTagType(int code) {
		super(code);
	}
}
