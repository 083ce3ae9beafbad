package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.instancefactory;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;

/// <summary>
/// Defines an interface for the <see cref="TiffDataType" /> object creation.
/// </summary>
public interface ITiffTagCreator
{
	/// <summary>
	/// Creates <see cref="TiffDataType" /> object.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	/// <returns><see cref="TiffDataType" /> object instance.</returns>
	TiffDataType createInstance(int tagId);
}
