package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Pixels arrive as packed 32-bit ARGB ints. Area may extend past the image bounds, so do not
 * assume every pixel lies inside it.
 */
public interface IPartialArgb32PixelLoader
{
	/// <summary>
	/// The Process method is called for each pixel group
	/// </summary>
	/// <param name="area">The area that has been processed. The values are source related. May be bigger than actual image bounds.</param>
	/// <param name="pixels">The pixels array. Has length equivalent 'area' width. </param>
	/// <param name="position">The position within source data(file).</param>
	/// <param name="sourceBounds">The source bounds.</param>
	void process(Rectangle area, int[] pixels, Point position, Point sourceBounds);
}
