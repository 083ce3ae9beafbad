package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Defines the values of the pixel format of the bitmap. The values are based on the System.Drawing.Imaging.PixelFormat enumeration in .NET Framework.
 */
public final class EmfPlusPixelFormat extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * Specifies an undefined pixel format.
	 */
	public static final int PixelFormatUndefined = 0x00000000;

	/**
	 * One bit per pixel, indexed.
	 */
	public static final int PixelFormat1bppIndexed = 0x00030101;

	/**
	 * Four bits per pixel, indexed.
	 */
	public static final int PixelFormat4bppIndexed = 0x00030402;

	/**
	 * Eight bits per pixel, indexed.
	 */
	public static final int PixelFormat8bppIndexed = 0x00030803;

	/**
	 * 16 bits per pixel, grayscale.
	 */
	public static final int PixelFormat16bppGrayScale = 0x00101004;

	/**
	 * 16 bits per pixel, RGB 555 bitmap.
	 */
	public static final int PixelFormat16bppRGB555 = 0x00021005;

	/**
	 * 16 bits per pixel, RGB 565 bitmap.
	 */
	public static final int PixelFormat16bppRGB565 = 0x00021006;

	/**
	 * 16 bits per pixel, 555 ARGB.
	 */
	public static final int PixelFormat16bppARGB1555 = 0x00061007;

	/**
	 * 24 bits per pixel, 24-bit BGR. The stride is always a multiple of 4.
	 */
	public static final int PixelFormat24bppRGB = 0x00021808;

	/**
	 * 32 bits per pixel, 32-bit BGR.
	 */
	public static final int PixelFormat32bppRGB = 0x00022009;

	/**
	 * 32 bits per pixel, 32-bit ARGB.
	 */
	public static final int PixelFormat32bppARGB = 0x0026200a;

	/**
	 * 32 bits per pixel, premultiplied ARGB 8888.
	 */
	public static final int PixelFormat32bppPARGB = 0x000e200b;

	/**
	 * 48 bits per pixel, RGB 16-bits per channel.
	 */
	public static final int PixelFormat48bppRGB = 0x0010300c;

	/**
	 * 64 bits per pixel, 64-bit ARGB 16-bits per channel.
	 */
	public static final int PixelFormat64bppARGB = 0x0034400d;

	/**
	 * 64 bits per pixel, premultiplied ARGB 16-bits per channel.
	 */
	public static final int PixelFormat64bppPARGB = 0x001a400e;

	/**
	 * The decimal values registered below are the hex fields rewritten. Each one must stay equal
	 * to its field, or a lookup by value returns a different name than the field suggests.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new SimpleEnum(EmfPlusPixelFormat.class, Integer.class) {
			{
				// Undefined is 0, so a zero pixel format is a named value.
				addConstant("PixelFormatUndefined", 0L);
				// 0x00030101 = 3*65536 + 1*256 + 1 = 196865. In every format, the second-lowest
				// byte equals the bits per pixel in the name, and the lowest byte is a running
				// index from 1 to 14.
				addConstant("PixelFormat1bppIndexed", 196865L);
				addConstant("PixelFormat4bppIndexed", 197634L);
				addConstant("PixelFormat8bppIndexed", 198659L);
				// 0x00101004 = 1052676. Here 0x10 in the second byte is 16 bits per pixel, and the
				// index is 4.
				addConstant("PixelFormat16bppGrayScale", 1052676L);
				addConstant("PixelFormat16bppRGB555", 135173L);
				addConstant("PixelFormat16bppRGB565", 135174L);
				addConstant("PixelFormat16bppARGB1555", 397319L);
				// 0x00021808 = 137224. Here 0x18 is 24 bits per pixel, and the index is 8.
				addConstant("PixelFormat24bppRGB", 137224L);
				addConstant("PixelFormat32bppRGB", 139273L);
				// 0x0026200a = 2498570. Here 0x20 is 32 bits per pixel, and the index is 10.
				addConstant("PixelFormat32bppARGB", 2498570L);
				addConstant("PixelFormat32bppPARGB", 925707L);
				addConstant("PixelFormat48bppRGB", 1060876L);
				// 0x0034400d = 3424269. Here 0x40 is 64 bits per pixel, and the index is 13.
				addConstant("PixelFormat64bppARGB", 3424269L);
				// 0x001a400e = 1720334. This is the last index (14), so a new format would take
				// index 15 in both places.
				addConstant("PixelFormat64bppPARGB", 1720334L);
			}
		});
	}

	/**
	 * Private constructor: constants only.
	 */
	private EmfPlusPixelFormat()
	{
	}
}
