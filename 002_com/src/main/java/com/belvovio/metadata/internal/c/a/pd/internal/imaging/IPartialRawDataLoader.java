package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Defines the image data loading methods with
/// predefined format in panorama way.
/// </summary>
public interface IPartialRawDataLoader
{
	/// <summary>
	/// The Process method is called for each pixel row.
	/// </summary>
	/// <param name="area">The area that has been processed. The values are source related. May be bigger than actual image bounds.</param>
	/// <param name="pixels">The pixels array. Has length equivalent 'area' width. </param>
	/// <param name="position">The position within source data(file).</param>
	/// <param name="sourceBounds">The source bounds.</param>
	void process(Rectangle area, byte[] pixels, Point position, Point sourceBounds);/// <summary>
	/// The Process method is called for each pixel row.
	/// </summary>
	/// <param name="area">The area that has been processed. The values are source related. May be bigger than actual image bounds.</param>
	/// <param name="pixels">The pixels array. Has length equivalent 'area' width. </param>
	/// <param name="position">The position within source data(file).</param>
	/// <param name="sourceBounds">The source bounds.</param>
	/// <param name="options">The options additional information for data processing.</param>
	void process(Rectangle area, byte[] pixels, Point position, Point sourceBounds, LoadOptions options);
}
