/*
 * Parses a GIF image descriptor and the frame data that follows it into a ColorProfileSegment.
 * canRead consumes one byte and checks it for the image separator 44. read takes the 10-byte
 * header, an optional local color table and the LZW code-size byte. It then skips over the data
 * sub-blocks without decoding them. A GifFrameReader receives the stream plus the offset where
 * those sub-blocks start.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifFrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ColorProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Gif Image Loader
 */
public class GifImageLoader extends GifBlockLoader
{
	/**
	 * Checks if stream can be loaded by this gif block loader.
	 * 
	 * @param StreamContainer
	 *            gif stream container.
	 * @return Check result.
	 */
	@Override
	public boolean canRead(OffsetStream StreamContainer)
	{
		if (StreamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		// image descriptor label
		return StreamContainer.readSingleByte() == 44;
	}

	/**
	 * Reads gif image descriptor block.
	 * 
	 * @param StreamContainer
	 *            Gif stream.
	 * @param globalPalette
	 *            Global palette.
	 * @return Gif block.
	 */
	@Override
	public GifBlock read(OffsetStream StreamContainer, Palette globalPalette)
	{
		// read all header bytes of image descriptor block.
		byte[] data = GifBlocks.readBytes(StreamContainer, 10);
		if (data[0] != 44)
		{
			throw new GifFormatException("Extension label is unexpected for image descriptor block.");
		}

		// Header layout: separator at 0, then four 16-bit values at offsets 1, 3, 5 and 7, then
		// the flags byte at 9.
		int left = ByteConverter.toUInt16(data, 1);
		int top = ByteConverter.toUInt16(data, 3);
		int width = ByteConverter.toUInt16(data, 5);
		int height = ByteConverter.toUInt16(data, 7);
		byte imageFlags = data[9];

		// Read the Local Color Table if it follows.
		Palette localPalette = null;
		// Bit 0x80 of the flags marks a local color table. Its entry count is 2 << (flags & 7);
		// for example, a low-bits value of 3 gives 16 entries.
		if ((imageFlags & 0x80) != 0)
		{
			localPalette = GifBlocks.readPalette(StreamContainer, 2 << (imageFlags & 7));
		}
		byte imageLZWCodeSize = (byte) StreamContainer.readSingleByte();

		// Now to read the the data blocks.
		long length = StreamContainer.getLength();
		// Offset of the first sub-block size byte, which the frame reader later uses to find the
		// compressed data.
		long frameDataLength = StreamContainer.getPosition();
		long position = frameDataLength;
		byte subBlockSize = 1;
		while (subBlockSize != 0)
		{
			// A negative result means the stream ended before the zero-size terminator, so
			// skipping stops.
			int subBlockSizeRead = StreamContainer.readSingleByte();
			if (subBlockSizeRead < 0)
			{
				break;
			}
			position++;
			subBlockSize = (byte) subBlockSizeRead;
			// Clamps the skip to the bytes left. For example, at position 100 with size 255 and
			// length 200, toSeek is 100, so only the remainder is skipped and the loop ends.
			long toSeek = MathUtils.min(position + (subBlockSize & 0xffL), length) - position;
			if (ValueConverter.toInt(subBlockSize, 6) != toSeek)
			{
				StreamContainer.seek(toSeek, 1);
				break;
			}
			// A full block is skipped and position advances in step, so the loop stops on a zero
			// size byte.
			StreamContainer.seek(subBlockSize & 0xffL, 1);
			position += (subBlockSize & 0xffL);
		}
		boolean hasAlpha = (imageFlags & 0x40) != 0;
		// The frame reader gets a palette chosen by selectPalette from the local and global
		// tables, plus the width, height and code size.
		GifFrameReader frameReader = new GifFrameReader(StreamContainer, frameDataLength, hasAlpha, new ArrayPalette(ColorProfileSegment.selectPalette(localPalette, globalPalette).getColors()), width, height,
				imageLZWCodeSize & 0xff);
		ColorProfileSegment loadedDescriptor = new ColorProfileSegment(frameReader, left, top, width, height, localPalette, (imageFlags & 0x20) > 0, (imageFlags & 0x40) > 0,
				imageLZWCodeSize);
		loadedDescriptor.attachStream(StreamContainer);
		return loadedDescriptor;
	}
}
