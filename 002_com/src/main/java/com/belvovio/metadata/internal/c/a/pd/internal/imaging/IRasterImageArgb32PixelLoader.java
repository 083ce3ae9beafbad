package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Loads pixels in 32bit Argb format
/// </summary>
public interface IRasterImageArgb32PixelLoader extends IRasterImageRawDataLoader
{
	/**
	 * The pixel loader receives the rectangle's pixels in parts, as 32-bit ARGB ints.
	 */
	void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader pixelLoader);
}
