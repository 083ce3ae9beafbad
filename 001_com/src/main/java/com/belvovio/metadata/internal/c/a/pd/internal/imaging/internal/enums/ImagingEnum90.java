/*
 * Provides five fixed instances, Member0 to Member4, wrapping codes 0 to 4, and registers the
 * class after building them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum90 extends EnumBase<ImagingEnum90>
{
	/**
	 * The int Code constants can serve as switch case labels, while the Member objects cannot, so
	 * callers can branch on a raw code value.
	 */
	public static final int Code0 = 0;
	public static final ImagingEnum90 Member0 = new ImagingEnum90(0);
	public static final int Code1 = 1;
	public static final ImagingEnum90 Member1 = new ImagingEnum90(1);
	public static final int Code2 = 2;
	public static final ImagingEnum90 Member2 = new ImagingEnum90(2);
	public static final int Code3 = 3;
	public static final ImagingEnum90 Member3 = new ImagingEnum90(3);
	public static final int Code4 = 4;
	public static final ImagingEnum90 Member4 = new ImagingEnum90(4);
	
	static { register(ImagingEnum90.class); }

	protected ImagingEnum90() {
		super();
	}
	
	protected ImagingEnum90(int value) {
		super(value);
	}

}
