/*
 * Provides five fixed instances, Member0 to Member4, each wrapping the int of its matching Code
 * constant, 0 to 4. The static block then hands the class to register, after every member exists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum99 extends EnumBase<ImagingEnum99>
{
	public static final int Code0 = 0;
	public static final ImagingEnum99 Member0 = new ImagingEnum99(0);
	public static final int Code1 = 1;
	public static final ImagingEnum99 Member1 = new ImagingEnum99(1);
	public static final int Code2 = 2;
	public static final ImagingEnum99 Member2 = new ImagingEnum99(2);
	public static final int Code3 = 3;
	public static final ImagingEnum99 Member3 = new ImagingEnum99(3);
	public static final int Code4 = 4;
	public static final ImagingEnum99 Member4 = new ImagingEnum99(4);
	
	static { register(ImagingEnum99.class); }

	public ImagingEnum99() {
		super();
	}
	
	/**
	 * Every Member field is built through here with its Code's value; for example, Member3 is
	 * built from 3.
	 */
	protected ImagingEnum99(int value) {
		super(value);
	}
}
