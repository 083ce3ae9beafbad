/*
 * Reads a GIF-structured stream into a GifImage: a header, an optional global color table, then
 * blocks until the data ends or an unknown block appears. Each block goes to a reader chosen by
 * its first byte and is appended in order, with the first control block also kept apart and the
 * trailer's presence recorded as a flag.
 */
package com.belvovio.metadata.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.Image;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.LoadOptions;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.StreamReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.formats.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.formats.ImageReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gif.GifBlock;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gif.GifBlockReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gif.GifBlockReaders;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gif.GifBlockUtils;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gif.GifHeader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gif.GifImage;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gifblocks.GifControlBlock;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.gifblocks.GifExtensionBlock;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.helpers.Operators;
import com.belvovio.metadata.internal.imaging.core.codecs.system.collections.Generic.List;

public class MarkerSequenceReader implements ImageReader
{
	@Override
	public Image read(StreamReader reader, LoadOptions options)
	{
		GifHeader header = GifHeader.read(reader, false);
		ColorPalette palette = null;
		if (header.hasGlobalColorTable())
		{
			// The global palette is handed to every block reader below.
			palette = GifBlockUtils.readColorTable(reader, header.getGlobalColorTableSize());
		}

		List<GifBlock> list = new List<GifBlock>();
		boolean flag = false;
		GifControlBlock controlBlock = null;
		while (reader.getPosition() < reader.getLength())
		{
			// The last byte is taken as the trailer check; reading it puts the position at the
			// length, so the loop then ends.
			if (reader.getPosition() == reader.getLength() - 1L)
			{
				// 0x3B marks the end of the data
				flag = reader.readByte() == 0x3B;
				continue;
			}

			// peekByte does not consume the byte, so the chosen reader sees the block from its
			// first byte.
			GifBlockReader blockReader = GifBlockReaders.getReader(reader.peekByte());
			if (blockReader != null)
			{
				GifBlock block = blockReader.read(reader, palette);
				// Only the first control block is kept apart; later ones are still added to the
				// list.
				if (Operators.is(block, GifControlBlock.class) && controlBlock == null)
				{
					controlBlock = Operators.as(block, GifControlBlock.class);
				}

				list.addItem(block);
			}
			else
			{
				// Blocks without a registered reader: introducer 0x21, label, sub-blocks
				byte[] array = new byte[2];
				// 33 is the 0x21 introducer; anything else stops the loop with the trailer flag
				// still false.
				if (reader.read(array) == 2 && Operators.castToInt(Byte.valueOf(array[0]), 6) == Operators.castToInt(Byte.valueOf((byte)33), 6))
				{
					byte[] data = GifBlockUtils.readSubBlocks(reader);
					list.addItem(new GifExtensionBlock(array[1], data));
				}
				else
				{
					break;
				}
			}
		}

		// The flag is true only when the final byte was 0x3B.
		return new GifImage(header, list.toArray(new GifBlock[0]), palette, flag, controlBlock);
	}
}
