/*
 * Provides five fixed instances, Member0 to Member4, for codes 0 to 4. Because the class is final
 * and its constructors are protected, new instances can come only from code in this package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum91 extends EnumBase<ImagingEnum91>
{
	public static final int Code0 = 0;
	public static final ImagingEnum91 Member0 = new ImagingEnum91(0);
	public static final int Code1 = 1;
	public static final ImagingEnum91 Member1 = new ImagingEnum91(1);
	public static final int Code2 = 2;
	public static final ImagingEnum91 Member2 = new ImagingEnum91(2);
	public static final int Code3 = 3;
	public static final ImagingEnum91 Member3 = new ImagingEnum91(3);
	public static final int Code4 = 4;
	public static final ImagingEnum91 Member4 = new ImagingEnum91(4);
	
	static { register(ImagingEnum91.class); }

	/**
	 * Takes no code, so an instance made here holds whatever EnumBase's no-argument constructor
	 * leaves in place.
	 */
	protected ImagingEnum91() {
		super();
	}
	
	protected ImagingEnum91(int value) {
		super(value);
	}

}
