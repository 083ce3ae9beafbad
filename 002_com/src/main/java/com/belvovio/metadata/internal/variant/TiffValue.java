/*
 * Base class for TIFF fields backed by an array. getCount and getDataSize are derived from the
 * subclass's getData and getElementSize. writeValue uses the data size to write either a 32-bit
 * offset or, through writeElements, the values inline.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class TiffValue extends com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField
{
	@Override
	public final long getCount()
	{
		long count = 0;
		if (this.getData() != null)
		{
			count = this.getData().getLongLength() & 0xffffffffL;
		}

		return count;
	}

	@Override
	public final long getDataSize()
	{
		// The product is kept to 32 bits. For example, three 2-byte elements give 6, while two
		// give 4, which is inline and reported as 0.
		long dataSize = ((this.getElementSize() & 0xffffffffL) * (this.getCount() & 0xffffffffL)) & 0xffffffffL;
		// values of up to 4 bytes are stored inline, so they take no separate data
		return (dataSize & 0xffffffffL) <= 4 ? 0 : dataSize;
	}

	public abstract SystemArray getData();

	public abstract long getElementSize();

	protected TiffValue(int tag)
	{
		super(tag);
	}

	@Override
	protected final void writeValue(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream, long dataAddress)
	{
		// A non-zero data size writes the offset. A null getData writes a zero int32, and
		// otherwise the subclass writes its elements.
		if ((this.getDataSize() & 0xffffffffL) > 0)
		{
			dataStream.writeInt64(dataAddress & 0xffffffffL);
		}
		else if (this.getData() == null)
		{
			dataStream.writeInt32(0);
		}
		else
		{
			this.writeElements(dataStream);
		}
	}

	protected abstract void writeElements(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream);
}
