/*
 * Holds one 4-byte integer of type 0x39, read and written unchanged. When processed, the integer
 * is handed to the render context as the polygon fill mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public final class ValueRecord extends MetafileRecord
{
	/**
	 * Two named mode values, 1 and 2, that the record's integer may hold.
	 */
	static final int FLAG_ON = 1;
	static final int FLAG_OFF = 2;

	int value;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		// Reads exactly 4 bytes at offset and ignores the size argument.
		value = ByteConverter.readInt(buffer, offset);
	}

	@Override
	public int getType()
	{
		return 0x39;
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		ByteConverter.writeInt(buffer, offset, value);
		return offset + 4;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
			throws ImagingException
	{
		// The value is passed on without checking, so integers other than FLAG_ON and FLAG_OFF
		// also reach the context.
		ctx.setPolyFillMode(value);
	}
}
