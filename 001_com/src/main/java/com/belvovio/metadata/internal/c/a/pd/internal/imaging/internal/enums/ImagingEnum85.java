/*
 * Provides eight fixed instances, Member0 to Member7, each wrapping the int of its matching Code
 * constant. The codes run from 0 to 7 with no gap, so Code7 is the highest value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum85 extends EnumBase<ImagingEnum85>
{
	public static final int Code0 = 0;
	public static final ImagingEnum85 Member0 = new ImagingEnum85(0);
	public static final int Code1 = 1;
	public static final ImagingEnum85 Member1 = new ImagingEnum85(1);
	public static final int Code2 = 2;
	public static final ImagingEnum85 Member2 = new ImagingEnum85(2);
	public static final int Code3 = 3;
	public static final ImagingEnum85 Member3 = new ImagingEnum85(3);
	public static final int Code4 = 4;
	public static final ImagingEnum85 Member4 = new ImagingEnum85(4);
	public static final int Code5 = 5;
	public static final ImagingEnum85 Member5 = new ImagingEnum85(5);
	public static final int Code6 = 6;
	public static final ImagingEnum85 Member6 = new ImagingEnum85(6);
	public static final int Code7 = 7;
	public static final ImagingEnum85 Member7 = new ImagingEnum85(7);
	
	static { register(ImagingEnum85.class); }

	public ImagingEnum85() {
		super();
	}
	
	protected ImagingEnum85(int value) {
		super(value);
	}

}
