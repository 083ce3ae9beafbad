/*
 * Base class for records that carry a bounding rectangle, a flags word, two scale factors and a
 * list of Unicode string blocks, read and written in that order. The fixed part takes 32 bytes: 16
 * for the rectangle, 4 for the flags, 8 for the two floats and 4 for the item count. The string
 * blocks follow, and each subclass chooses their encoding through usesLongFormat. When processed,
 * the record passes the blocks, flags and scales to the render context's drawItems.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.UnicodeStringResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;

public abstract class ShapeRecord extends MetafileRecord
{
	Rectangle bounds;
	int flags;
	float scaleX;
	float scaleY;
	UnicodeStringResourceBlock[] items;

	@Override
	public void readFrom(byte[] buffer, int offset, int size) throws ImagingException, IOException
	{
		bounds = ByteConverter.readRectangle(buffer, offset);
		offset += 0x10;
		flags = ByteConverter.readInt(buffer, offset);
		offset += 4;
		// The two scale factors are read as little-endian 32-bit floats, whatever the default
		// order of the wrapped buffer.
		ByteBuffer bb = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
		scaleX = bb.getFloat();
		scaleY = bb.getFloat();
		offset += 8;
		int itemsCount = ByteConverter.readInt(buffer, offset);
		offset += 4;
		// Rejects a negative count, and any count larger than the number of bytes left after the
		// header, before the array is allocated. With 20 bytes remaining, for example, a count of
		// 21 throws an IOException.
		if (itemsCount < 0 || itemsCount > buffer.length - offset)
			throw new IOException("Invalid item count: " + itemsCount);
		items = new UnicodeStringResourceBlock[itemsCount];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = new UnicodeStringResourceBlock();
			// Each block reports how many bytes it consumed, and that advances the offset to the
			// next block. The -8 argument is passed to every block during reading.
			offset += items[i].read(buffer, offset, -8, usesLongFormat());
		}
	}

	@Override
	public int getSize()
	{
		int itemsSize = 0;
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
				itemsSize += items[i].computeSize(usesLongFormat(), itemsSize);
		}
		// The 32 bytes of fixed fields plus the encoded blocks. A record with no items, or with
		// items still null, has a size of 32.
		return 0x10 + 0x04 + 8 + 4 + itemsSize;
	}

	@Override
	public int writeTo(byte[] buffer, int offset)
	{
		// Marks a point 8 bytes before the body. The distance from here to each block is passed on
		// during writing: if the body starts at 100, this mark is 92 and the first block at 132
		// receives 40.
		int sbrBegin = offset - 8;
		ByteConverter.writeRectangle(buffer, offset, bounds);
		offset += 0x10;
		ByteConverter.writeInt(buffer, offset, flags);
		offset += 4;
		ByteBuffer bb = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
		bb.putFloat(scaleX);
		bb.putFloat(scaleY);
		offset += 8;
		// Unlike getSize, this assumes that items has already been set by readFrom or by a
		// subclass.
		ByteConverter.writeInt(buffer, offset, items.length);
		offset += 4;
		for (int i = 0; i < items.length; i++)
			offset = items[i].write(buffer, offset, offset - sbrBegin, usesLongFormat());
		return offset;
	}

	/**
	 * Chooses the string block encoding. The same answer must be given for reading, sizing and
	 * writing, or the computed offsets will not match.
	 */
	protected abstract boolean usesLongFormat();

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		ctx.drawItems(metafile, items, this.flags, this.scaleX, this.scaleY);
	}
}
