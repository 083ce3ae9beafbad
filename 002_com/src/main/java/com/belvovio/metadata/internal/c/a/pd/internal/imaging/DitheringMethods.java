package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Methods used to process indexed color images
 */
public final class DitheringMethods extends Enum
{
	private DitheringMethods()
	{
	}

	/**
	 * Read palette of image but do not use it. Just ignore indexes of palette 
	 */
	public static final int PaletteIgnore = 0;

	/**
	 * Convert image from palette to RGB color space
	 */
	public static final int PaletteConversion = 1;

	/**
	 * Use custom converter instance specified 
	 */
	public static final int CustomConverter = 2;

	static
	{
		// Every value, including CustomConverter, must be listed here to be looked up by name.
		register(new SimpleEnum(DitheringMethods.class, Integer.class)
		{
			{
				addValue("PaletteIgnore", PaletteIgnore);
				addValue("PaletteConversion", PaletteConversion);
				addValue("CustomConverter", CustomConverter);
			}
		});
	}
}
