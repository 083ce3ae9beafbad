/*
 * Lists the unit codes as int constants and registers the same names and values with EnumBase so
 * they can be looked up by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class Units extends EnumBase
{
	public static final int ANGLE = 591490663;
	public static final int DENSITY = 592606060;
	public static final int DISTANCE = 592604276;
	public static final int NONE = 592342629;
	public static final int PERCENT = 592474723;
	public static final int PIXELS = 592476268;
	public static final int POINTS = 592473716;

	/**
	 * The registered numbers repeat the constants above one for one. Changing one without the
	 * other would make name lookups disagree with the fields.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumTypeBuilder(Units.class, Integer.class)
		{
			{
				addConstant("Angle", 591490663L);
				addConstant("Density", 592606060L);
				addConstant("Distance", 592604276L);
				addConstant("None", 592342629L);
				addConstant("Percent", 592474723L);
				addConstant("Pixels", 592476268L);
				addConstant("Points", 592473716L);
			}
		});
	}

	/**
	 * The private constructor prevents instances; the class is used only through its static
	 * constants and the registration.
	 */
	private Units()
	{
		// Do not use this constructor directly
	}
}
