package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Pairs a capability test that takes both the image and the options with a factory for the
 * matching exporter.
 */
public interface IImageExporterDescriptor extends IImageDescriptor
{
	/// <summary>
	/// Determines whether this instance [can export] the specified image.
	/// </summary>
	/// <param name="image">The image.</param>
	/// <param name="imageOptions">The image options.</param>
	/// <returns>
	///   <c>true</c> if this instance [can export] the specified image; otherwise, <c>false</c>.
	/// </returns>
	boolean canExport(Image image, ImageOptionsBase imageOptions);

	/// <summary>
	/// Creates the instance.
	/// </summary>
	IImageExporter createInstance();
}
