/*
 * Static helpers for GIF byte-level I/O. They read and write colour tables stored as three RGB
 * bytes per entry, read an exact number of bytes, and write or read data split into sub-blocks.
 * Each sub-block is at most 255 bytes, and a zero byte ends the sequence. The DataStream overloads
 * of the sub-block methods convert the stream with toBlockStream and delegate to the Stream
 * overloads. Short reads raise InvalidDataException, except the early end-of-stream case in
 * readSubBlocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public final class GifIoHelper
{
	private static final byte BLOCK_TERMINATOR = 0;
	private static final int PALETTE_ENTRY_SIZE = 3;

	private GifIoHelper()
	{
	}

	public static Palette readPalette(DataStream stream, int palSize)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if (palSize <= 0)
		{
			throw new NotSupportedException("palSize");
		}

		// Three bytes per colour, so a 256-entry table needs 768 bytes.
		int desired = PALETTE_ENTRY_SIZE * palSize;

		int[] entries = new int[palSize];
		byte[] rawPal = new byte[desired];
		int bytes = stream.read(rawPal);
		if (desired != bytes)
		{
			throw new InvalidDataException("Cannot load palette. Not enough bytes to read from the stream.");
		}
		// Every colour read here is fully opaque, because the file format stores no alpha.
		int alpha = 0xff << 24;

		for (int i = 0; i < entries.length; i++)
		{
			// Addition binds tighter than the mask, so each part is (256 + b) & 0xff, which equals
			// the unsigned byte. For example, bytes 0x10, 0x20, 0x30 become 0xFF102030, and a byte
			// of -1 yields 0xFF.
			entries[i] = alpha | (char)(256 + rawPal[PALETTE_ENTRY_SIZE * i] & 0xff) << 16 | (char)(256 + rawPal[PALETTE_ENTRY_SIZE * i + 1] & 0xff) << 8 | (char)(256 + rawPal[PALETTE_ENTRY_SIZE * i + 2] & 0xff);
		}

		return new ArgbPalette(entries);
	}

	public static void writePalette(DataStream stream, Palette palette)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if (palette == null)
		{
			throw new ArgumentNullException("palette");
		}

		int[] entries = palette.getArgb32Entries();
		// The alpha byte of each entry is dropped, so two entries produce six bytes.
		byte[] data = new byte[entries.length * PALETTE_ENTRY_SIZE];
		int offset = 0;

		for (int i = 0; i < entries.length; i++)
		{
			final int color = entries[i];
			byte red = (byte)((color >> 16) & 0xff);
			byte green = (byte)((color >> 8) & 0xff);
			byte blue = (byte)(color & 0xff);
			data[offset++] = red;
			data[offset++] = green;
			data[offset++] = blue;
		}

		stream.write(data); // write palette data
	}

	public static byte[] readBytes(DataStream streamContainer, int count)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}
		// A negative count fails at allocation. Otherwise the read must fill the whole array.
		byte[] data = new byte[count];
		int bytes = streamContainer.read(data);

		if (bytes != count)
		{
			throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
		}
		return data;
	}

	/**
	 * Adapts the DataStream for the Stream overload, which does the writing.
	 */
	public static void writeSubBlocks(byte[] source, DataStream streamContainer)
	{
		writeSubBlocks(source, streamContainer.toBlockStream());
	}

	public static void writeSubBlocks(byte[] source, com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream streamContainer)
	{
		// A null source writes nothing but the terminator, giving an empty sub-block sequence.
		if (source != null)
		{
			int offset = 0;
			while (offset < source.length)
			{
				// Splits the data into chunks of at most 255 bytes. For example, 600 bytes are
				// written as blocks of 255, 255 and 90, then the terminator.
				int length = MathUtils.min(255, (source.length - offset));
				// A length of 255 becomes the signed byte -1 but is written as the bit pattern
				// 0xFF.
				streamContainer.writeByte((byte) length);
				streamContainer.write(source, offset, length);
				offset += length;
			}
		}
		streamContainer.writeByte(BLOCK_TERMINATOR); // write block terminator
	}

	public static byte[] readSubBlocks(DataStream streamContainer)
	{
		return readSubBlocks(streamContainer.toBlockStream());
	}

	public static byte[] readSubBlocks(com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream streamContainer)
	{
		// Remembered so the second pass can rewind and copy the content after the first pass has
		// summed the sizes.
		long streamPos = streamContainer.getPosition();

		// load block length
		int blockSize = streamContainer.readByte();
		// Total payload size across all sub-blocks; this excludes the size bytes and the
		// terminator.
		int bufferSize = 0;

		// calculate buffer size
		while (blockSize != BLOCK_TERMINATOR)
		{
			bufferSize += blockSize; // add block size to the buffer size
			// Relative seek (origin 1) past the block's content, so this pass only reads size
			// bytes.
			streamContainer.seek(blockSize, 1); // skip block content
			blockSize = streamContainer.readByte(); // load next block size
			// Reaching the end of the stream before the terminator returns a one-byte array
			// holding zero instead of throwing.
			if (blockSize == -1)
				return new byte[] { BLOCK_TERMINATOR };
		}

		// The buffer is sized exactly from the first pass. For example, blocks of 3 and 2 bytes
		// give a 5-byte buffer.
		byte[] data = new byte[bufferSize];
		// Absolute seek (origin 0) back to the first size byte.
		streamContainer.seek(streamPos, 0); // go back to the first block

		// read data from the blocks
		int dataOffset = 0;
		// Stops once the summed size is reached, which leaves the stream positioned on the
		// terminator checked below.
		while (dataOffset < bufferSize)
		{
			blockSize = streamContainer.readByte(); // read block size
			// Each block's content is appended after the previous one, so the sub-block boundaries
			// are lost in the result.
			int bytes = streamContainer.read(data, dataOffset, blockSize);
			if (bytes != blockSize)
			{
				throw new InvalidDataException("Cannot load application data. There is not enough bytes to read from stream.");
			}
			dataOffset += blockSize;
		}

		// read expected block terminator
		if (streamContainer.readByte() != BLOCK_TERMINATOR)
		{
			throw new InvalidDataException("Cannot load application data. The block terminator is expected after a sequence of data sub-blocks.");
		}

		// The stream is left just past the terminator.
		return data;
	}
}
