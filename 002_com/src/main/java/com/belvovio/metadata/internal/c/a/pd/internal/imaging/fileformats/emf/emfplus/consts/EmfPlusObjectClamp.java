package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Specifies the color values outside a texture's bounding rectangle on the x-axis or the y-axis. If either the RectClamp or BitmapClamp value is indicated, the color values outside the texture's bounding rectangle is transparent. This enumeration is used as a parameter in some of the methods for filling shapes.
 */
public final class EmfPlusObjectClamp extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * The color values outside the bounding rectangle are transparent.
	 */
	public static final int RectClamp = 0x00000000;

	/**
	 * The color values outside the bounding rectangle are transparent. When used to scale a bitmap that has a one-pixel-wide border of a different color, there is no seam at the edge of the scaled image.
	 */
	public static final int BitmapClamp = 0x00000001;

	/**
	 * Registers the two clamp values. The name strings and long values must stay in step with the
	 * int fields above, or lookups by name or by value will disagree with the fields.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(EmfPlusObjectClamp.class, Integer.class) {
			{
				// RectClamp is 0, so a zero value maps to RectClamp, not to "no value".
				addConstant("RectClamp", 0L);
				addConstant("BitmapClamp", 1L);
			}
		});
	}

	/**
	 * Private constructor: only the constants are used, and no instances are created.
	 */
	private EmfPlusObjectClamp()
	{
	}
}
