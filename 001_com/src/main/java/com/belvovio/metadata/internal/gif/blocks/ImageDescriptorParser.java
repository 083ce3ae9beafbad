/*
 * Parses a GIF image descriptor. After checking the 0x2C separator, it reads position, size and
 * flags, and loads a local color table when the flag is set. It then walks past the image data
 * sub-blocks without decoding them. An ImageDataReader is built over the data's start offset with
 * the palette from ImageDescriptor.resolveColorTable. That reader is wrapped in an
 * ImageDescriptor, whose readData is called on the stream before the descriptor is returned.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.BlockReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.ImageDataReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifblocks.ImageDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.ByteStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.Canvas2;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.MathUtils;

public class ImageDescriptorParser extends ExtensionBlockParser
{
	@Override
	public boolean matchesSignature(Canvas2 streamContainer)
	{
		if (streamContainer == null) throw new ArgumentNullException2("streamContainer");

		// One byte is enough, because the image separator has no label byte.
		int label = streamContainer.readByte();
		return label == 0x2c;
	}

	@Override
	public Holder parseBlock(Canvas2 streamContainer, ColorTable globalColorTable)
	{
		int left;
		int top;
		int width;
		int height;
		byte[] header = BlockReader.readBytes(streamContainer, 10);
		if (header[0] != 0x2c)
			throw new ImageFormatException("Extension label is unexpected for image descriptor block.");
		left = ByteConverter.readUInt16(header, 1);
		top = ByteConverter.readUInt16(header, 3);
		width = ByteConverter.readUInt16(header, 5);
		height = ByteConverter.readUInt16(header, 7);
		byte packed = header[9];
		ColorTable localColorTable = null;
		if ((packed & 0x80) != 0)
		{
			// The low three bits give the table size as 2 << n: n = 0 gives 2 entries, and n = 7
			// gives 256.
			int bitSize = 2 << (packed & 7);
			localColorTable = BlockReader.readColorTable(streamContainer, bitSize);
		}

		byte lzwMinCodeSize = (byte)streamContainer.readByte();
		long streamLength = streamContainer.getLength();
		// startPos is the offset of the first sub-block size byte, just after the LZW minimum code
		// size. The reader receives this offset because the loop below moves the stream past the
		// data.
		long startPos = streamContainer.getPosition();
		long pos = startPos;
		// Any nonzero start value makes the loop run at least once; a zero size byte ends it.
		int blockSize = (byte)1;
		// skip the image data sub-blocks, stopping at a block cut off by the end of the stream
		while (blockSize != 0)
		{
			blockSize = streamContainer.readByte();
			if (blockSize < 0) break;
			pos++;
			// end is how many of the sub-block's bytes the stream actually holds. For example,
			// length 100, pos 95 and size 10 give min(105, 100) - 95 = 5, so the stream moves 5
			// bytes and the loop stops.
			long end = MathUtils.min(pos + (blockSize & 0xff), streamLength) - pos;
			if (ColorMath.getBits((byte)blockSize, 6) != end)
			{
				streamContainer.seek(end, 1);
				break;
			}
			streamContainer.seek(blockSize & 0xff, 1);
			pos += blockSize & 0xff;
		}

		ImageDataReader imageData = new ImageDataReader(streamContainer, startPos,
			(packed & 0x40) != 0,
			new ByteStream(ImageDescriptor.resolveColorTable(localColorTable, globalColorTable).getBytes()), width, height, lzwMinCodeSize & 0xff);
		ImageDescriptor descriptor = new ImageDescriptor(imageData,
			left, top, width, height,
			localColorTable, (packed & 0x20) > 0, (packed & 0x40) > 0, lzwMinCodeSize);
		descriptor.readData(streamContainer);

		return descriptor;
	}
}
