/*
 * Named int constants 0 to 4 for the color space a JPEG is compressed in, grayscale, YCbCr, CMYK,
 * YCCK or RGB, also registered with the shared Enum registry under the same names and values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

public final class JpegCompressionColorMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static {
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(JpegCompressionColorMode.class, Integer.class) {{ this.addConstant("Grayscale", (long)0); this.addConstant("YCbCr", (long)1); this.addConstant("Cmyk", (long)2); this.addConstant("Ycck", (long)3); this.addConstant("Rgb", (long)4); }});
	}
	public static final int Grayscale = 0;
	public static final int YCbCr = 1;
	public static final int Cmyk = 2;
	public static final int Ycck = 3;
	public static final int Rgb = 4;

	private JpegCompressionColorMode() {}
}
