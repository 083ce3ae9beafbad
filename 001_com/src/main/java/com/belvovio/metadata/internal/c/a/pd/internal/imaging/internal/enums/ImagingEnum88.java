/*
 * Provides six fixed instances, Member0 to Member5, for codes 0 to 5, and registers the class once
 * they exist. Both constructors are protected, which limits new instances to this package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum88 extends EnumBase<ImagingEnum88>
{
	public static final int Code0 = 0;
	public static final ImagingEnum88 Member0 = new ImagingEnum88(0);
	public static final int Code1 = 1;
	public static final ImagingEnum88 Member1 = new ImagingEnum88(1);
	public static final int Code2 = 2;
	public static final ImagingEnum88 Member2 = new ImagingEnum88(2);
	public static final int Code3 = 3;
	public static final ImagingEnum88 Member3 = new ImagingEnum88(3);
	public static final int Code4 = 4;
	public static final ImagingEnum88 Member4 = new ImagingEnum88(4);
	/**
	 * To add an entry, put the Code and Member pair above the static block and keep the Member's
	 * argument equal to its Code; Code5 and Member5, for example, both use 5.
	 */
	public static final int Code5 = 5;
	public static final ImagingEnum88 Member5 = new ImagingEnum88(5);
	
	static { register(ImagingEnum88.class); }

	protected ImagingEnum88() {
		super();
	}
	
	protected ImagingEnum88(int value) {
		super(value);
	}

}
