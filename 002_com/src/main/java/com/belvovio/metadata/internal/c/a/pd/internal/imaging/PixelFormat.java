package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies the color model of pixel data.
/// </summary>
public final class PixelFormat extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/// <summary>
	/// Grayscale 8 bits per pixel.
	/// </summary>
	public static final int Grayscale = 0;
	/// <summary>
	/// Blue, green and red channels.
	/// </summary>
	public static final int Bgr = 1;
	/// <summary>
	/// RGB 3 channels 8 bits per pixel.
	/// </summary>
	public static final int Rgb = 2;
	/// <summary>
	/// YCbCr 24 bits per pixel.
	/// </summary>
	public static final int YCbCr = 3;
	/// <summary>
	/// CMYK 4 channels 8 bits per pixel packed into 32.
	/// </summary>
	public static final int Cmyk = 4;
	/// <summary>
	/// YCCK 32 bits per pixel packed into 32.
	/// </summary>
	public static final int Ycck = 5;

	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(PixelFormat.class, Integer.class)
		{
			{
			addConstant("Grayscale", 0L);
			addConstant("Bgr", 1L);
			addConstant("Rgb", 2L);
			addConstant("YCbCr", 3L);
			addConstant("Cmyk", 4L);
			addConstant("Ycck", 5L);
			}
		});
	}

	private PixelFormat()
	{
	}
}
