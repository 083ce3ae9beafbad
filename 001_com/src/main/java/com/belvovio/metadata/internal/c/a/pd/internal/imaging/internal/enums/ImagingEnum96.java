/*
 * Provides three fixed instances, Member0 to Member2, for codes 0 to 2, and registers the class
 * after they exist. Its protected constructors keep new instances inside this package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum96 extends EnumBase<ImagingEnum96>
{
	public static final int Code0 = 0;
	public static final ImagingEnum96 Member0 = new ImagingEnum96(0);
	public static final int Code1 = 1;
	public static final ImagingEnum96 Member1 = new ImagingEnum96(1);
	public static final int Code2 = 2;
	public static final ImagingEnum96 Member2 = new ImagingEnum96(2);

	static { register(ImagingEnum96.class); }

	protected ImagingEnum96() {
		super();
	}
	
	protected ImagingEnum96(int value) {
		super(value);
	}
}
