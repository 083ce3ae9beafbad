package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;

/**
 * Defines attributes of the color palette of a metafile.
 */
@FlagEnumAttribute
public final class EmfPlusPaletteStyleFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * Defines whether color data contains alpha (transparency) values.
	 */
	public static final int PaletteStyleHasAlpha = 0x00000001;

	/**
	 * Defines whether color data represents grayscales.
	 */
	public static final int PaletteStyleGrayScale = 0x00000002;

	/**
	 * Defines whether the colors in the palette represent a halftone palette. If this flag is 0x00000000, the palette is not a halftone.
	 */
	public static final int PaletteStyleHalftone = 0x00000004;

	/**
	 * Registers these values as flags (FlaggedEnum), so they can be combined with bitwise OR. Each
	 * value is a distinct power of two. For example, HasAlpha | Halftone = 1 | 4 = 5.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.FlaggedEnum(EmfPlusPaletteStyleFlags.class, Integer.class) {
			{
				// Value 0 is not registered, so a palette with none of these bits set has no
				// single matching name.
				addConstant("PaletteStyleHasAlpha", 1L);
				addConstant("PaletteStyleGrayScale", 2L);
				addConstant("PaletteStyleHalftone", 4L);
			}
		});
	}

	/**
	 * Private constructor: the class only holds flag constants.
	 */
	private EmfPlusPaletteStyleFlags()
	{
	}
}
