/*
 * Declares five integer channel constants and, when the class loads, registers a nested descriptor
 * that pairs each value with a name through the inherited register method.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.channels;

public final class ColorChannel extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	private ColorChannel()
	{
	}

	static
	{
		register(new ColorChannelSimpleEnum());
	}

	public static final int GREEN = 0;
	public static final int RED = 1;
	public static final int BLUE = 2;
	public static final int ALPHA = 3;
	public static final int DISTORTION = 4;
	private static final class ColorChannelSimpleEnum extends
			com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
	{


		ColorChannelSimpleEnum()
		{
			super(ColorChannel.class, Integer.class);
			// Values are widened to long and must match the public fields; "Dist" carries 4, the
			// same as DISTORTION.
			addConstant("Green", (long)(0));
			addConstant("Red", (long)(1));
			addConstant("Blue", (long)(2));
			addConstant("Alpha", (long)(3));
			addConstant("Dist", (long)(4));
		}
	}
}
