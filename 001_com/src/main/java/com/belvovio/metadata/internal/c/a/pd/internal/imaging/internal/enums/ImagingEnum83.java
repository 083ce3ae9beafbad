/*
 * Provides five fixed instances, Member0 to Member4, each built from the same int as its Code
 * constant, so CodeN always equals the value given to MemberN, 0 through 4. Java runs static
 * initializers in text order, so register receives the class only after all five members exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum83 extends EnumBase<ImagingEnum83>
{
	public static final int Code0 = 0;
	public static final ImagingEnum83 Member0 = new ImagingEnum83(0);
	public static final int Code1 = 1;
	public static final ImagingEnum83 Member1 = new ImagingEnum83(1);
	public static final int Code2 = 2;
	public static final ImagingEnum83 Member2 = new ImagingEnum83(2);
	public static final int Code3 = 3;
	public static final ImagingEnum83 Member3 = new ImagingEnum83(3);
	public static final int Code4 = 4;
	public static final ImagingEnum83 Member4 = new ImagingEnum83(4);
	
	static { register(ImagingEnum83.class); }

	protected ImagingEnum83() {
		super();
	}
	
	protected ImagingEnum83(int value) {
		super(value);
	}
}
