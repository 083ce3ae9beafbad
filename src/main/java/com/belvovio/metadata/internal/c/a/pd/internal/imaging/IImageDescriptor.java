package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * The returned long is a bit set in which each bit stands for one file format.
 */
public interface IImageDescriptor
{
	/// <summary>
	/// Gets the supported format.
	/// </summary>
	/// <value>
	/// The supported format.
	/// </value>
	long getSupportedFormat();
}
