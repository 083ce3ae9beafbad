/*
 * Integer codes for the colour space of an encoded JPEG. They are registered with EnumBase under
 * their names so they can be handled as an enumeration, and the private constructor prevents
 * instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 Represents encoded JPEG color space.
 */
public final class JpegColorSpace extends EnumBase
{
	/**
	 Grayscale 8-bit color space.
	 */
    public static final int Grayscale = 0;
	
	/**
	 Standard JFIF color space.
	 */
    public static final int YCbCr = 1;
	
	/**
	 CMYK 8-bit color space.
	 */
    public static final int CMYK = 2;
	
	/**
	 YCCK 8-bit color space.
	 */
    public static final int Ycck = 3;
	
	/**
	 Standard RGB color space.
	 */
    public static final int Rgb = 4;

	static
	{
		// The names and values registered here must stay in step with the constants above.
		EnumBase.register(new EnumBase.Descriptor(JpegColorSpace.class, Integer.class)
		{
			{
				addConstant("Grayscale", 0L);
				addConstant("YCbCr", 1L);
				addConstant("CMYK", 2L);
				addConstant("Ycck", 3L);
				addConstant("Rgb", 4L);
			}
		});
	}

	private JpegColorSpace()
	{
	}
}
