/*
 * A record of type 0x17 whose whole body is a RecordHeader. Its size and the way it is written
 * both come from that header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.RecordHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public final class NestedRecord extends MetafileRecord
{
	RecordHeader header;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		header = new RecordHeader();
		offset += header.read(buffer, offset);
	}

	@Override
	public int getType()
	{
		return 0x17;
	}

	@Override
	public int getSize()
	{
		// Requires readFrom to have created the header first. Otherwise this call, and writeTo,
		// fail with a NullPointerException.
		return header.getSize();
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		return header.write(buffer, offset);
	}
}
