/*
 * Holds a single 4-byte integer reported as type 0x10. The value is read and written back
 * unchanged. The class defines no processRecord of its own, so it adds no effect on the render
 * context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public final class CodeRecord extends MetafileRecord
{
	int code;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		// Reads one integer at offset. The record size in the size argument is not checked.
		code = ByteConverter.readInt(buffer, offset);
	}

	@Override
	public int getType()
	{
		return 0x10;
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		ByteConverter.writeInt(buffer, offset, this.code);
		return offset + 4;
	}
}
