/*
 * Integer codes for text capital modes, registered with EnumBase as "Normal" and "SmallCaps" when
 * the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class CapitalsType extends EnumBase
{
	/**
	 * Codes start at 1; no constant has the value 0.
	 */
	public static final int NORMAL = 1;
	public static final int SMALL_CAPS = 2;

	private CapitalsType()
	{
		super();
	}

	private final static class TextCapsModeInfo extends EnumTypeBuilder
	{
		TextCapsModeInfo()
		{
			super(CapitalsType.class, Integer.class);
			addConstant("Normal", NORMAL);
			addConstant("SmallCaps", SMALL_CAPS);
		}
	}

	static
	{
		register(new TextCapsModeInfo());
	}
}
