/*
 * Provides seven fixed instances, Member0 to Member6, each built from the same literal as its Code
 * constant, 0 to 6, and registers the class after all seven are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImagingEnum87 extends EnumBase<ImagingEnum87>
{
	/**
	 * Each Code is a compile-time constant that callers copy into their own class files, so a
	 * changed value reaches them only when they are recompiled.
	 */
	public static final int Code0 = 0;
	public static final ImagingEnum87 Member0 = new ImagingEnum87(0);
	public static final int Code1 = 1;
	public static final ImagingEnum87 Member1 = new ImagingEnum87(1);
	public static final int Code2 = 2;
	public static final ImagingEnum87 Member2 = new ImagingEnum87(2);
	public static final int Code3 = 3;
	public static final ImagingEnum87 Member3 = new ImagingEnum87(3);
	public static final int Code4 = 4;
	public static final ImagingEnum87 Member4 = new ImagingEnum87(4);
	public static final int Code5 = 5;
	public static final ImagingEnum87 Member5 = new ImagingEnum87(5);
	public static final int Code6 = 6;
	public static final ImagingEnum87 Member6 = new ImagingEnum87(6);
	
	static { register(ImagingEnum87.class); }

	protected ImagingEnum87() {
		super();
	}
	
	protected ImagingEnum87(int value) {
		super(value);
	}
}
