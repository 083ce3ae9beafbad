/*
 * Byte codes for the unit of the JFIF X and Y density values, matching the single unit byte kept
 * by JfifHeader. They are registered by name with EnumBase, and the class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 When pixel density units are specified, the pixel density is given by the Xdensity and Ydensity fields.
 
 1 inch = 2.54cm
 
 0 - No units, Xdensity and Ydensity specify the pixel aspect ratio
 1 - Pixels per inch
 2 - Pixels per cm.
 */
public final class JpegDensityUnits extends EnumBase
{ 
	
	/**
	 No units, Xdensity and Ydensity specify the pixel aspect ratio
	 */
	public static final byte NoUnits = 0x00;
	
	/**
	 Pixels per inch.
	 */
	public static final byte PixelsPerInch = 0x01;	
	
	/**
	 Pixels per cm.
	 */
	public static final byte PixelsPerCm = 0x02;

	static
	{
		// Byte is registered as the value type, unlike the Integer-based JPEG enumerations,
		// because the constants are declared as bytes.
		EnumBase.register(new EnumBase.Descriptor(JpegDensityUnits.class, Byte.class)
		{
			{
				addConstant("NoUnits", 0L);
				addConstant("PixelsPerInch", 1L);
				addConstant("PixelsPerCm", 2L);
			}
		});
	}

	private JpegDensityUnits()
	{
	}
}
