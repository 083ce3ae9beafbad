/*
 * Provides four fixed instances, Member0 to Member3, wrapping codes 0 to 3, and registers the
 * class after they are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum84 extends EnumBase<ImagingEnum84>
{
	public static final int Code0 = 0;
	public static final ImagingEnum84 Member0 = new ImagingEnum84(0);
	public static final int Code1 = 1;
	public static final ImagingEnum84 Member1 = new ImagingEnum84(1);
	public static final int Code2 = 2;
	public static final ImagingEnum84 Member2 = new ImagingEnum84(2);
	public static final int Code3 = 3;
	public static final ImagingEnum84 Member3 = new ImagingEnum84(3);
	
	static { register(ImagingEnum84.class); }

	/**
	 * Public while the int constructor stays protected, so outside code can create an instance but
	 * cannot pick its code.
	 */
	public ImagingEnum84() {
		super();
	}
	
	protected ImagingEnum84(int value) {
		super(value);
	}

}
