/*
 * Estimates sizes: how many bytes an input stream can still supply, with the file size or the
 * maximum heap as fallbacks, and how many bytes an integer value or a length occupies in two
 * variable-length layouts.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

final class StreamSizes
{
	/**
	 * Read once when the class loads and used as the last-resort bound when the stream's type
	 * gives no size.
	 */
	private static final long maxHeapBytes = java.lang.Runtime.getRuntime().maxMemory();

	// Best-known number of bytes that can be read from the stream, capped at Integer.MAX_VALUE.
	static int availableBytes(InputStream inputStreamSrc)
	{
		if (inputStreamSrc instanceof LimitedInputStream)
			return ((LimitedInputStream) inputStreamSrc).remainingBytes();
		if (inputStreamSrc instanceof CountingInputStream)
			return ((CountingInputStream) inputStreamSrc).remainingBytes();
		if (inputStreamSrc instanceof ByteArrayInputStream)
			return ((ByteArrayInputStream) inputStreamSrc).available();
		if (inputStreamSrc instanceof FileInputStream)
		{
			try
			{
				long size;
				FileChannel fileChannel = ((FileInputStream) inputStreamSrc).getChannel();
				// Uses the channel's total size; a size of Integer.MAX_VALUE or more, or an
				// IOException, falls through to the heap bound.
				if ((size = fileChannel.size()) < Integer.MAX_VALUE)
					return (int) size;
			}
			catch (IOException ignored)
			{
			}
		}
		if (maxHeapBytes > Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		return (int) maxHeapBytes;
	}

	// Values above 127 take one extra byte per significant byte of the value.
	static int encodedIntSize(int value)
	{
		int size = 1;
		int val;
		if (value > 127)
		{
			int count = 1;
			val = value;
			// Counts significant bytes: for 300 the value shifts to 1, then 0, so count is 2.
			while ((val >>>= 8) != 0)
				count++;
			// Adds one byte per significant byte, so 300 gives size 3.
			for (int shifter = (count - 1) << 3; shifter >= 0; shifter -= 8)
				size++;
		}
		return size;
	}

	// Values of 31 and above take extra bytes holding 7 bits each.
	static int encodedLengthSize(int length) throws IOException
	{
		int size = 1;
		if (length >= 31)
		{
			if (length < 128)
				size += 1;
			else
			{
				byte[] bytes = new byte[5];
				int i = bytes.length;
				// For 200, the low 7 bits fill the last slot and 200>>7 gives 1 with the high bit
				// set, so two bytes are used and size is 3.
				bytes[--i] = (byte) (length & 127);
				do
				{
					length >>= 7;
					bytes[--i] = (byte) ((length & 127) | 128);
				} while (length > 127);
				size += bytes.length - i;
			}
		}
		return size;
	}
}
