package com.belvovio.metadata;

/// <summary>
/// Represents the type of the video pixels
/// </summary>
public final class MatroskaVideoDisplayUnit extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/// <summary>
	/// The DisplayWidth & DisplayHeight are in pixels
	/// </summary>
	public static final byte Pixels = 0x0;

	/// <summary>
	/// The DisplayUnit are in centimeters
	/// </summary>
	public static final byte Centimeters = 0x1;

	/// <summary>
	/// The DisplayWidth & DisplayHeight are in inches
	/// </summary>
	public static final byte Inches = 0x2;

	/// <summary>
	/// The Display Width & Height units are the same as in <see cref="MatroskaVideoTrackMetadata.getPixelWidth">PixelWidth</see> and
	/// <see cref="MatroskaVideoTrackMetadata.getPixelHeight">PixelHeight</see>, multiplied by a factor determined by the ratio
	/// of these elements: DisplayWidth = PixelWidth * X where X = DisplayHeight / PixelHeight
	/// Alternatively, the factor is determined by the ratio:  DisplayHeight = PixelHeight * X where X = DisplayWidth / PixelWidth
	/// </summary>
	public static final byte AspectRatio = 0x3;

	/// <summary>
	/// The DisplayUnit least likely interpretation
	/// </summary>
	public static final byte Unknown = 0x4;

	static
	{
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaVideoDisplayUnit.class, Byte.class)
		{
			{
				addConstant("Pixels", (long)(byte)0x0);
				addConstant("Centimeters", (long)(byte)0x1);
				addConstant("Inches", (long)(byte)0x2);
				addConstant("AspectRatio", (long)(byte)0x3);
				addConstant("Unknown", (long)(byte)0x4);
			}
		});
	}

	private MatroskaVideoDisplayUnit()
	{
	}
}
