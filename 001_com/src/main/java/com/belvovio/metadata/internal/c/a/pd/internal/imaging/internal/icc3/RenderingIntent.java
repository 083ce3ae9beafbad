/*
 * Holds the rendering intents as int constants and registers each name with EnumBase once, when
 * the class is initialized, reading the values from the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

/**
 * Specifies ICC rendering intent.
 */
public final class RenderingIntent extends EnumBase
{
	private static final class RenderingIntentRegistrar extends EnumBase.EnumTypeBuilder
	{
		RenderingIntentRegistrar()
		{
			super(RenderingIntent.class, Integer.class);
			addConstant("Perceptual", perceptual);
			addConstant("RelativeColorimetric", relativeColorimetric);
			addConstant("Saturation", saturation);
			addConstant("AbsoluteColorimetric", absoluteColorimetric);
			addConstant("Undefined", undefined);
		}
	}
	
	public static final int perceptual = 0x00000000;
	public static final int relativeColorimetric = 0x00000001;
	public static final int saturation = 0x00000002;
	public static final int absoluteColorimetric = 0x00000003;
	/**
	 * Lies outside the 0 to 3 range of the four intents and has the same value as
	 * ColorSpaceSignature.unknownData.
	 */
	public static final int undefined = 0x3F3F3F3F;

	private RenderingIntent()
	{
	}

	static
	{
		register(new RenderingIntentRegistrar());
	}
}
