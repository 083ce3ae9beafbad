/*
 * Defines the integer codes 0 to 2 for the JPEG coding modes (interchange, abbreviated image and
 * abbreviated tables) and registers them by name with the shared Enum registry when the class
 * loads.
 */
package com.belvovio.metadata.internal.jpeg.codec;

/**
Represents Jpeg coding mode
*/
public final class JpegCodingMode extends com.belvovio.metadata.internal.imaging.core.raster.system.Enum
{
	/**
	 <para>Interchange format</para>
	*/
	public static final int Interchange = 0;
	/**
	 <para>Abbreviated image format</para>
	*/
	public static final int AbbreviatedImage = 1;
	/**
	 <para>Abbreviated table-specification format</para>
	*/
	public static final int AbbreviatedTables = 2;

	static
	{
		// Each name given to addConstant must match the int field of the same value, so adding a
		// mode means changing both places.
		com.belvovio.metadata.internal.imaging.core.raster.system.Enum.register(new com.belvovio.metadata.internal.imaging.core.raster.system.Enum.SimpleEnum(JpegCodingMode.class, Integer.class)
		{
			{
				addConstant("Interchange", 0L);
				addConstant("AbbreviatedImage", 1L);
				addConstant("AbbreviatedTables", 2L);
			}
		});
	}

	private JpegCodingMode()
	{
	}

}
