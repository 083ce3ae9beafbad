package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;

public abstract class VectorPathRecord
{
	public byte[] data;

	/**
	 * Gets the length of the record. All types of vector path records are 26 bytes long
	 */
	public final int getSize()
	{
		return 26;
	}

	public abstract short getType();

	/**
	 * The default returns the stored array itself rather than a copy, so later changes to data
	 * reach the output.
	 */
	public byte[] toBytes()
	{
		return data;
	}

	public final void writeTo(StreamContainer container)
	{
		byte[] bytes = this.toBytes();

		container.write(bytes);
	}
}
