/*
 * Provides six fixed instances, Member0 to Member5, wrapping codes 0 to 5, with register called
 * after all six are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum98 extends EnumBase<ImagingEnum98>
{
	public static final int Code0 = 0;
	public static final ImagingEnum98 Member0 = new ImagingEnum98(0);
	public static final int Code1 = 1;
	public static final ImagingEnum98 Member1 = new ImagingEnum98(1);
	public static final int Code2 = 2;
	public static final ImagingEnum98 Member2 = new ImagingEnum98(2);
	public static final int Code3 = 3;
	public static final ImagingEnum98 Member3 = new ImagingEnum98(3);
	public static final int Code4 = 4;
	public static final ImagingEnum98 Member4 = new ImagingEnum98(4);
	public static final int Code5 = 5;
	public static final ImagingEnum98 Member5 = new ImagingEnum98(5);
	
	static { register(ImagingEnum98.class); }

	/**
	 * Public, unlike the int constructor, and it passes no code, so the value comes from
	 * EnumBase's no-argument constructor.
	 */
	public ImagingEnum98() {
		super();
	}

	protected ImagingEnum98(int value) {
		super(value);
	}
}
