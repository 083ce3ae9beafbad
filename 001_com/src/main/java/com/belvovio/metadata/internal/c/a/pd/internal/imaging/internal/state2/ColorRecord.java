/*
 * Package-private base for records whose body is one 4-byte color. Reading, sizing and writing are
 * shared here, and each subclass supplies the type code and how processing uses the color field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Color;
import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

abstract class ColorRecord extends MetafileRecord
{
	Color color;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		// The size argument is ignored. Exactly 4 bytes at offset are turned into the color.
		this.color = ByteConverter.readColor(buffer, offset);
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		// Needs color to be set before writing, because the constructor without arguments leaves
		// it null.
		ByteConverter.writeColor(buffer, offset, this.color);
		return offset + 4;
	}
}
