package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Pairs a capability test with a factory; ImageCreatorsRegistry calls canCreate to pick a
 * descriptor before calling createInstance.
 */
public interface IImageCreatorDescriptor extends IImageDescriptor
{
	/// <summary>
	/// Determines whether this instance [can create] the specified image options.
	/// </summary>
	/// <param name="imageOptions">The image options.</param>
	/// <returns>
	///   <c>true</c> if this instance [can create] the specified image options; otherwise, <c>false</c>.
	/// </returns>
	boolean canCreate(ImageOptionsBase imageOptions);

	/// <summary>
	/// Creates the instance.
	/// </summary>
	IImageCreator createInstance();
}
