/*
 * Integer constants for the five brush kinds, also registered under their names through the Enum
 * base in the static block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush;

public final class OdBrushStyle extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static
	{
		// The name and number pairs registered here match the int constants below, so a new style
		// needs both a registered entry and a constant with the same value.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(OdBrushStyle.class, Integer.class)
		{
			{
					lI("None", 0L);
					lI("Solid", 1L);
					lI("Hatched", 2L);
					lI("Gradient", 3L);
					lI("Pattern", 4L);
			}
		});
	}

	public static final int None = 0;
	public static final int Solid = 1;
	public static final int Hatched = 2;
	public static final int Gradient = 3;
	public static final int Pattern = 4;

	/**
	 * The private constructor keeps the class from being instantiated outside itself; it only
	 * carries constants.
	 */
	private OdBrushStyle()
	{
	}
}
