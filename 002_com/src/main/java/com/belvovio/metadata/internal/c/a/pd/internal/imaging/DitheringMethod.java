package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Indicates the type of dithering applied when loading/converting a 1-bit pixel image.
 */
public final class DitheringMethod extends Enum
{
	private DitheringMethod()
	{
	}

	/**
	 * Threshold dithering is applied.
	 */
	public static final int ThresholdDithering = 0;

	/**
	 * Floyd Steinberg dithering algorithm is applied.
	 */
	public static final int FloydSteinbergDithering = 1;

	static
	{
		// Registers both methods so they resolve by name and value.
		register(new SimpleEnum(DitheringMethod.class, Integer.class)
		{
			{
				addValue("ThresholdDithering", ThresholdDithering);
				addValue("FloydSteinbergDithering", FloydSteinbergDithering);
			}
		});
	}
}
