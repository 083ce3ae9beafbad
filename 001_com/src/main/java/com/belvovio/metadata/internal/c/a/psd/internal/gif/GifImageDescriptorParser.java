/*
 * Reads a GIF image descriptor and records where its compressed image data lies, without decoding
 * it. parse checks the 0x2C separator, reads the position, size and packed flags, and loads a
 * local palette when the flags call for one. It then walks the LZW data sub-blocks only to move
 * the stream past them. The result wraps an ImageDataBlock that keeps the stream, the data start
 * and the active palette, which is the local one if present and otherwise the one passed in.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gif;

import com.belvovio.metadata.internal.c.a.psd.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ManagedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PaletteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.ImageDataBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.gifblocks.GifImageDescriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ColorMap;
import com.belvovio.metadata.internal.c.a.psd.internal.numbers.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.giferrors.GifFormatException;

public class GifImageDescriptorParser extends GifBlockParser
{
	@Override
	public boolean isMatch(ManagedStream streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}

		// Image descriptors have no label byte, so the single separator byte 44 (0x2C) is enough
		// to recognise one.
		return streamContainer.readByte() == 44;
	}

	@Override
	public GifBlock parse(ManagedStream container, ColorMap palette)
	{
		byte[] headerBuffer = GifUtils.readBytes(container, 10);
		if (headerBuffer[0] != 44)
			throw new GifFormatException("Extension label is unexpected for image descriptor block.");

		/* Assume headerBuffer.length equals to 10 */

		int imageLeftPosition = ByteConverter.toUInt16(headerBuffer, 1);
		int imageTopPosition = ByteConverter.toUInt16(headerBuffer, 3);
		int imageWidth = ByteConverter.toUInt16(headerBuffer, 5);
		int imageHeight = ByteConverter.toUInt16(headerBuffer, 7);
		byte packed = headerBuffer[9];

		ColorMap localPalette = null;
		if ((packed & 0x80) != 0)
		{
			// The low three bits give the table size as 2 << n entries; for example, n = 3 gives
			// 16 colors and n = 7 gives 256.
			int localPaletteCapacity = 2 << (packed & 0x07);
			localPalette = GifUtils.readPalette(container, localPaletteCapacity);
		}

		byte lzwCodeSize = (byte)container.readByte();
		long streamLength = container.getLength();
		// The data start is the position after the LZW code size byte, which is the first
		// sub-block size byte.
		long imageDataStartPosition = container.getPosition();
		long currentPosition = imageDataStartPosition;
		byte subBlockSize = (byte)1;
		// A size byte of 0, the block terminator, ends the walk, and a negative readByte means the
		// end of the stream.
		while (subBlockSize != 0)
		{
			int currentByte = container.readByte();
			if (currentByte < 0)
			{
				break;
			}

			subBlockSize = (byte)currentByte;
			// Clamps the block's end to the stream length so a truncated file ends the walk. At
			// position 100 with size 255 and length 200, blockEnd is 200 and only 99 bytes remain,
			// so the stream moves past those 99 and the loop stops.
			long blockEnd = MathHelper.min(currentPosition + 1 + (subBlockSize & 0x000000ffL), streamLength);
			long endPosition = blockEnd - (currentPosition + 1);
			if (ByteRounder.convert(Byte.valueOf(subBlockSize), 6) != endPosition)
			{
				// the sub-block runs past the end of the stream
				container.seek(endPosition, 1);
				break;
			}
			container.seek(currentByte & 0x000000ffL, 1);
			currentPosition = currentPosition + 1 + (currentByte & 0x000000ffL);
		}

		ImageDataBlock image = new ImageDataBlock(container, imageDataStartPosition, (packed & 0x40) != 0, new PaletteSource(GifImageDescriptor.getActivePalette(localPalette, palette).getEntries()), imageWidth, imageHeight, lzwCodeSize & 0xff);

		GifImageDescriptor imageDescriptor = new GifImageDescriptor(image, imageLeftPosition, imageTopPosition, imageWidth, imageHeight, localPalette, (packed & 0x20) > 0, (packed & 0x40) > 0, lzwCodeSize);
		imageDescriptor.attachStream(container);
		return imageDescriptor;
	}
}
