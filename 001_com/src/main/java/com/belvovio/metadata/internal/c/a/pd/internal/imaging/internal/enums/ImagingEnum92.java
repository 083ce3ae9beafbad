/*
 * Provides six fixed instances, Member0 to Member5, each wrapping the int of its matching Code
 * constant, 0 to 5, and registers the class once all six are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum92 extends EnumBase<ImagingEnum92>
{
	public static final int Code0 = 0;
	public static final ImagingEnum92 Member0 = new ImagingEnum92(0);
	public static final int Code1 = 1;
	public static final ImagingEnum92 Member1 = new ImagingEnum92(1);
	public static final int Code2 = 2;
	public static final ImagingEnum92 Member2 = new ImagingEnum92(2);
	public static final int Code3 = 3;
	public static final ImagingEnum92 Member3 = new ImagingEnum92(3);
	public static final int Code4 = 4;
	public static final ImagingEnum92 Member4 = new ImagingEnum92(4);
	public static final int Code5 = 5;
	public static final ImagingEnum92 Member5 = new ImagingEnum92(5);
	
	static { register(ImagingEnum92.class); }

	/**
	 * Public, so code outside the package may create an instance, though not with a code of its
	 * choosing; only the protected constructor takes one.
	 */
	public ImagingEnum92() {
		super();
	}
	
	protected ImagingEnum92(int value) {
		super(value);
	}
}
