/*
 * Exposes a byte array as a BufferReader whose openStream returns a ProfileRecord holding the
 * array, with offset set to its length and length 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProfileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.BufferReader;

class ByteArrayDataSource implements BufferReader
{
	private final byte[] data;

	public ByteArrayDataSource(byte[] data)
	{
		this.data = data;
	}

	/// <inheritdoc />
	@Override
	public ProfileRecord openStream()
	{
		ProfileRecord stream = new ProfileRecord();
		try
		{
			stream.offset = this.data.length;
			stream.data = this.data;
			stream.length = 0;
		}
		catch (RuntimeException e)
		{
			// data.length throws NullPointerException when data is null; the record then carries
			// the exception text and length 2.
			stream.name = e.toString();
			stream.length = 2;
		}

		return stream;
	}
}
