package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/// <summary>
/// Defines standard pixel formats.
/// </summary>
final class PixelFormat2 extends EnumBase {
	/// <summary>
	/// Bits per pixel: 1
	/// </summary>
	public static final int Monochrome = 0;
	/// <summary>
	/// Bits per pixel: 4
	/// </summary>
	public static final int Color4Bit = 1;
	/// <summary>
	/// Bits per pixel: 4
	/// </summary>
	public static final int Grayscale4Bit = 2;
	/// <summary>
	/// Bits per pixel: 8
	/// </summary>
	public static final int Color8Bit = 3;
	/// <summary>
	/// Bits per pixel: 8
	/// </summary>
	public static final int Grayscale8Bit = 4;


	static {
		register(new EnumTypeBuilder(PixelFormat2.class, Integer.class) {
			{
				addConstant("Monochrome", Monochrome);
				addConstant("Color4Bit", Color4Bit);
				addConstant("Grayscale4Bit", Grayscale4Bit);
				addConstant("Color8Bit", Color8Bit);
				addConstant("Grayscale8Bit", Grayscale8Bit);
			}
		});
	}

	private PixelFormat2() {
	}

}
