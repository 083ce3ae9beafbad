/*
 * Provides four fixed instances, Member0 to Member3, for codes 0 to 3. Both constructors are
 * protected and the class is final, so only code in this package can make more instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum86 extends EnumBase<ImagingEnum86>
{
	public static final int Code0 = 0;
	public static final ImagingEnum86 Member0 = new ImagingEnum86(0);
	public static final int Code1 = 1;
	public static final ImagingEnum86 Member1 = new ImagingEnum86(1);
	public static final int Code2 = 2;
	public static final ImagingEnum86 Member2 = new ImagingEnum86(2);
	public static final int Code3 = 3;
	public static final ImagingEnum86 Member3 = new ImagingEnum86(3);
	
	static { register(ImagingEnum86.class); }

	protected ImagingEnum86() {
		super();
	}
	
	protected ImagingEnum86(int value) {
		super(value);
	}
}
