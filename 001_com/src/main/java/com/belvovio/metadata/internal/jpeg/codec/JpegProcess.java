/*
 * Defines the integer codes for the JPEG processes (0 baseline, 1 progressive, 2 lossless, 3
 * JPEG-LS) and registers them by name with the shared Enum registry when the class loads.
 */
package com.belvovio.metadata.internal.jpeg.codec;

/**
Jpeg encoding/decoding process
*/
public final class JpegProcess extends com.belvovio.metadata.internal.imaging.core.raster.system.Enum
{
	/**
	 * Baseline sequential encoding, value 0.
	 */
	public static final int Baseline = 0;
	/** progressive encoding */

	public static final int Progressive = 1;
	/** lossless encoding */

	public static final int Lossless = 2;
	/** JPEG-LS encoding */

	public static final int JpegLs = 3;

	static
	{
		// The names and values here must match the int fields above.
		com.belvovio.metadata.internal.imaging.core.raster.system.Enum.register(new com.belvovio.metadata.internal.imaging.core.raster.system.Enum.SimpleEnum(JpegProcess.class, Integer.class)
		{
			{
				addConstant("Baseline", 0L);
				addConstant("Progressive", 1L);
				addConstant("Lossless", 2L);
				addConstant("JpegLs", 3L);
			}
		});
	}

	private JpegProcess()
	{
	}

}
