package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.GifPlainTextExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Gif Plain Text Extension Loader
 */
public class GifPlainTextExtensionLoader extends GifBlockLoader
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

		boolean canBeRead = false;
		byte[] canBeReadBuffer = new byte[2];
		if (StreamContainer.read(canBeReadBuffer) == canBeReadBuffer.length)
		{
			// check if all conditions met: extension introducer and plain text label.
			canBeRead = (canBeReadBuffer[0] == 33) && (canBeReadBuffer[1] == GifPlainTextExtension.LABEL);
		}
		return canBeRead;
	}

	/**
	 * Reads gif plain text extension block.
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
		// read all header bytes of plain text extension block.
		byte[] data = GifBlocks.readBytes(StreamContainer, GifPlainTextExtension.HEADER_SIZE);
		if (data[0] != 33)
		{
			throw new GifFormatException("Extension introducer is unexpected for plain text extension block.");
		}
		if (data[1] != GifPlainTextExtension.LABEL)
		{
			throw new GifFormatException("Extension label is unexpected for plain text extension block.");
		}
		// Only the exact block size 12 is accepted; a file with another size fails instead of
		// being skipped.
		if (data[2] != GifPlainTextExtension.BLOCK_SIZE)
		{
			throw new GifFormatException("Extension block size is unexpected for plain text extension block.");
		}
		// The coordinates are little-endian 16-bit values at offsets 3, 5, 7 and 9, matching the
		// writer's layout.
		int left = ByteConverter.toUInt16(data, 3);
		int top = ByteConverter.toUInt16(data, 5);
		int width = ByteConverter.toUInt16(data, 7);
		int height = ByteConverter.toUInt16(data, 9);
		byte cellWidth = data[11];
		byte cellHeight = data[12];
		byte foreground = data[13];
		byte background = data[14];
		byte[] text = GifBlocks.readSubBlocks(StreamContainer);
		return new GifPlainTextExtension(left, top, width, height, cellWidth, cellHeight, foreground, background, text);
	}
}
