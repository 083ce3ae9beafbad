package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Common interface for class, implemented to load by parts
/// Specifies the pixel loader method.
/// </summary>
public interface IPartialPixelLoader
{
	/// <summary>
	/// The method is called during the progress of loading image from the source file.
	/// </summary>
	/// <param name="area">The area that has been processed. The values are source related. May be bigger than actual image bounds.</param>
	/// <param name="pixels">The pixels array. Has length equivalent 'area' width. </param>
	/// <param name="position">The position within source data(file).</param>
	/// <param name="sourceBounds">The source bounds.</param>
	void process(Rectangle area, Color[] pixels, Point position, Point sourceBounds);
}
