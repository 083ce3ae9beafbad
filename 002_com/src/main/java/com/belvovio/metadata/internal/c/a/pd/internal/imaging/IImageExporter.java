package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import java.io.OutputStream;

/**
 * Writes an image to an OutputStream. The overload with exportBounds limits output to that
 * rectangle, and imageOptions carries the optional saving settings.
 */
public interface IImageExporter
{
	/// <summary>
	/// Exports an image to a stream.
	/// </summary>
	/// <param name="image">The image.</param>
	/// <param name="stream">The stream.</param>
	/// <param name="imageOptions">The optional saving options.</param>
	void export(Image image, OutputStream stream, ImageOptionsBase imageOptions);	/// <summary>
	/// Exports an image to a stream.
	/// </summary>
	/// <param name="image">The image.</param>
	/// <param name="stream">The stream.</param>
	/// <param name="exportBounds">The bounds.</param>
	/// <param name="imageOptions">The optional saving options.</param>
	void export(Image image, OutputStream stream, ImageOptionsBase imageOptions, Rectangle exportBounds);
}
