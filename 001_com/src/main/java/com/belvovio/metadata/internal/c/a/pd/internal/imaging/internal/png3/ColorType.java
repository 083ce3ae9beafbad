package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
* PNG colour types.
*/
public final class ColorType extends EnumBase
{
	/**
	 * The private constructor allows no instances; the values are the int constants below.
	 */
	private ColorType()
	{
	}

	static
	{
		// These are the colour type codes of the PNG IHDR chunk. 1 and 5 are not valid types.
		register(new EnumTypeBuilder(ColorType.class, Integer.class)
		{
			{
				addConstant("Grayscale", 0L );
				addConstant("Truecolor", 2L );
				addConstant("IndexedColor", 3L );
				addConstant("GrayscaleWithAlpha", 4L );
				addConstant("TruecolorWithAlpha", 6L );
			}
		});
	}
	/**
	 * Each pixel is a grayscale sample.
	 */
	public final static int GRAYSCALE = 0;
	/**
	 * Each pixel is an RGB triple.
	 */
	public final static int TRUECOLOR = 2;
	/**
	 * Each pixel is a palette index.
	 */
	public final static int INDEXED_COLOR = 3;
	/**
	 * Each pixel is a grayscale sample, followed by an alpha sample.
	 */
	public final static int GRAYSCALE_WITH_ALPHA = 4;
	/**
	 * Each pixel is an RGB triple, followed by an alpha sample.
	 */
	public final static int TRUECOLOR_WITH_ALPHA = 6;
}
