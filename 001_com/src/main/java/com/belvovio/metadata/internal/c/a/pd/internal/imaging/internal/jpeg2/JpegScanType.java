/*
 * Integer codes for baseline and progressive JPEG scans, registered by name with EnumBase;
 * instances cannot be created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 Represents type of JPEG scan
 */
public final class JpegScanType extends EnumBase
{
	/**
	 Baseline JPEG scan type
	 */
    public static final int Baseline = 0;
	
	/**
	 Progressive JPEG scan type
	 */
    public static final int Progressive = 1;

	static
	{
		// Registered values must match the constants above.
		EnumBase.register(new EnumBase.Descriptor(JpegScanType.class, Integer.class)
		{
			{
				addConstant("Baseline", 0L);
				addConstant("Progressive", 1L);
			}
		});
	}

	private JpegScanType()
	{
	}
}
