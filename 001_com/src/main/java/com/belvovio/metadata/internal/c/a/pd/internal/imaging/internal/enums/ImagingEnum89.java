/*
 * Provides three fixed instances, Member0 to Member2, wrapping codes 0 to 2. The static block
 * passes the class to register only after all three fields are assigned, since static initializers
 * run in text order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum89 extends EnumBase<ImagingEnum89>
{
	public static final int Code0 = 0;
	public static final ImagingEnum89 Member0 = new ImagingEnum89(0);
	public static final int Code1 = 1;
	public static final ImagingEnum89 Member1 = new ImagingEnum89(1);
	public static final int Code2 = 2;
	public static final ImagingEnum89 Member2 = new ImagingEnum89(2);
	
	static { register(ImagingEnum89.class); }
	
	protected ImagingEnum89() {
		super();
	}
	
	protected ImagingEnum89(int value) {
		super(value);
	}

}
