package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Pixel loading methods
/// </summary>
public interface IRasterImagePixelLoader extends IRasterImageRawDataLoader
{
	/// <summary>
	/// Loads the partial pixels, from unspecified rectangle.
	/// </summary>
	/// <param name="rectangle">The rectangle.</param>
	/// <param name="pixelLoader">The pixel loader, invoked for each pixel row, that came from source data</param>
	void loadPartialPixels(Rectangle rectangle, IPartialPixelLoader pixelLoader);
}
