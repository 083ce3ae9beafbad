/*
 * Provides ten fixed instances, Member0 to Member9, each built from the same int as its Code
 * constant, so the codes run from 0 to 9 without gaps. The static block follows every field, so
 * register sees all ten members already assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum95 extends EnumBase<ImagingEnum95>
{
	public static final int Code0 = 0;
	public static final ImagingEnum95 Member0 = new ImagingEnum95(0);
	public static final int Code1 = 1;
	public static final ImagingEnum95 Member1 = new ImagingEnum95(1);
	public static final int Code2 = 2;
	public static final ImagingEnum95 Member2 = new ImagingEnum95(2);
	public static final int Code3 = 3;
	public static final ImagingEnum95 Member3 = new ImagingEnum95(3);
	public static final int Code4 = 4;
	public static final ImagingEnum95 Member4 = new ImagingEnum95(4);
	public static final int Code5 = 5;
	public static final ImagingEnum95 Member5 = new ImagingEnum95(5);
	public static final int Code6 = 6;
	public static final ImagingEnum95 Member6 = new ImagingEnum95(6);
	public static final int Code7 = 7;
	public static final ImagingEnum95 Member7 = new ImagingEnum95(7);
	/**
	 * Code9 is the largest value, which gives ten values in all, from Code0 = 0 to Code9 = 9.
	 */
	public static final int Code8 = 8;
	public static final ImagingEnum95 Member8 = new ImagingEnum95(8);
	public static final int Code9 = 9;
	public static final ImagingEnum95 Member9 = new ImagingEnum95(9);
	
	static { register(ImagingEnum95.class); }

	/**
	 * Public counterpart of the protected int constructor. It passes no code, so the held value
	 * comes from EnumBase.
	 */
	public ImagingEnum95() {
		super();
	}
	
	protected ImagingEnum95(int value) {
		super(value);
	}
}
