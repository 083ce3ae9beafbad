/*
 * Stores a palette as a version, a mode and a counted list of 4-byte colors. Reading, sizing and
 * writing all follow this same layout: three 4-byte integers, then one 4-byte color per entry. The
 * record reports type 0x32 and only lets applyValues change its version.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette2;

import java.awt.Color;
import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public final class PaletteRecord extends MetafileRecord
{
	int version;
	int mode;
	Color[] palette;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		version = ByteConverter.readInt(buffer, offset);
		offset += 4;
		mode = ByteConverter.readInt(buffer, offset);
		offset += 4;
		int entriesNumber = ByteConverter.readInt(buffer, offset);
		offset += 4;
		// The limit allows one entry per four remaining bytes. With 40 bytes left after the
		// header, at most 10 entries are accepted, and 11 throws an IOException.
		if (entriesNumber < 0 || entriesNumber > (buffer.length - offset) / 4)
			throw new IOException("Invalid palette entry count: " + entriesNumber);
		this.palette = new Color[entriesNumber];
		for (int i = 0; i < entriesNumber; i++)
		{
			this.palette[i] = ByteConverter.readColor(buffer, offset);
			offset += 4;
		}
	}

	@Override
	public int getType()
	{
		return 0x32;
	}

	@Override
	public int getSize()
	{
		// Twelve header bytes plus four per color, so 16 colors give 76 bytes. A palette that has
		// not been read yet counts as 12 bytes.
		return 4 + 4 + 4 + (palette != null ? palette.length : 0) * 4;
	}

	@Override
	public void applyValues(int[] values)
	{
		// Only the version goes through valueAt. The mode and the colors keep the values that were
		// read.
		version = valueAt(values, version);
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		ByteConverter.writeInt(buffer, offset, this.version);
		offset += 4;
		ByteConverter.writeInt(buffer, offset, this.mode);
		offset += 4;
		// Requires the palette to be set, since its length is written without checking it for
		// null.
		ByteConverter.writeInt(buffer, offset, this.palette.length);
		offset += 4;
		for (int i = 0; i < this.palette.length; i++)
		{
			ByteConverter.writeColor(buffer, offset, this.palette[i]);
			offset += 4;
		}
		return offset;
	}
}
