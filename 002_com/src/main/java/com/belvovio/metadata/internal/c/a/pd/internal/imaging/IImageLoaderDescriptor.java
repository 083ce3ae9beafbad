package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * canLoad examines the stream before any loader exists; createInstance then supplies the loader
 * that reads it.
 */
public interface IImageLoaderDescriptor extends IImageDescriptor
{
	/// <summary>
	/// Determines whether this [can load] the specified stream.
	/// </summary>
	/// <param name="stream">The stream.</param>
	/// <param name="loadOptions">The load options.</param>
	/// <returns>
	///   <c>true</c> if this [can load] the specified stream; otherwise, <c>false</c>.
	/// </returns>
	boolean canLoad(StreamContainer stream, LoadOptions loadOptions);

	/// <summary>
	/// Creates the instance.
	/// </summary>
	IImageLoader createInstance();
}
