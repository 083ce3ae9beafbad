/*
 * Base for records whose whole body is one 8-byte width and height pair. The pair is read, sized
 * and written the same way for every subclass, and each subclass supplies the type code and what
 * processing does with the size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Dimension;
import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public abstract class BaseSizeRecord extends MetafileRecord
{
	protected Dimension size;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		// Reads only the first 8 bytes at offset. The size argument is not used.
		this.size = ByteConverter.readDimension(buffer, offset);
	}

	@Override
	public int getSize()
	{
		return 8;
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		ByteConverter.writeDimension(buffer, offset, this.size);
		return offset + 8;
	}

	public void setSize(Dimension size)
	{
		// Stores the given Dimension object itself, so later changes to it by the caller show up
		// in the record.
		this.size = size;
	}
}
