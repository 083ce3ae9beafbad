/*
 * Holds one 4-byte integer of type 0x3a. It is read and written unchanged, and when processed it
 * is handed to the render context as the line width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public final class LengthRecord extends MetafileRecord
{
	int length;

	/**
	 * Leaves length at 0 until readFrom or the other constructor sets it.
	 */
	public LengthRecord()
	{
	}

	public LengthRecord(int length)
	{
		this.length = length;
	}

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		// Reads exactly 4 bytes at offset and ignores the size argument.
		length = ByteConverter.readInt(buffer, offset);
	}

	@Override
	public int getType()
	{
		return 0x3a;
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		ByteConverter.writeInt(buffer, offset, this.length);
		return offset + 4;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
			throws ImagingException
	{
		// The integer is widened to float, so 3 becomes 3.0f. Values beyond 2^24 in magnitude may
		// lose precision in the conversion.
		ctx.setLineWidth((float) length);
	}
}
