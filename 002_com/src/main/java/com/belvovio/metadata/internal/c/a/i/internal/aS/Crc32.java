package com.belvovio.metadata.internal.c.a.i.internal.aS;

import com.belvovio.metadata.internal.core.shared.imaging.coreexceptions.CoreException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class Crc32
{
	/**
	 * Lookup table for the reflected CRC-32 polynomial 0xEDB88320, with one entry per byte value,
	 * so update folds in a whole byte per step instead of eight bit steps.
	 */
	private final static long[] crcTable = new long[256];

	static
	{
		long crc;
		long poly = 0xedb88320l;
		long i, j;
		for (i = 0; (i & 0xFFFFFFFFL) < 256l; i++)
		{
			crc = i;
			for (j = 8; (j & 0xFFFFFFFFL) > 0l; j--)
			{
				if ((crc & 0xFFFFFFFFL & 1l & 0xFFFFFFFFL) == 1l)
					crc = (((crc & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL ^ (poly & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
				else
					crc = ((crc & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL);
			}
			crcTable[(int) i] = crc;
		}
	}

	/**
	 * The register starts at all ones and getValue inverts it, so a fresh instance with no input
	 * reports 0.
	 */
	private long crc = 0xFFFFFFFFL;

	/** 
	 Updates with the given buffer of bytes.
	 
	 @param buf        The data buffer.
	 @param offset     The offset in the buffer.
	 @param bufferSize The number of the bytes to update.
	*/
	public void update(byte[] buf, int offset, int bufferSize)
	{
		if (buf == null)
			throw new CoreException("The data buffer must not be null.");

		long crc;

		crc = this.crc;
		for (int i = 0; i < bufferSize; i++)
		{
			// The byte is XORed with the low 8 bits of the register to pick a table entry, and the
			// register moves right by 8. The masks keep the long at 32 bits.
			crc = ((crc & 0xFFFFFFFFl) >> 8 & 0xFFFFFFFFl ^ crcTable[(int) (buf[offset + i] & 0xFFl ^ crc & 0xFFFFFFFFl & 0xFFl & 0xFFFFFFFFl)] & 0xFFFFFFFFl) & 0xFFFFFFFFl;
		}
		this.crc = crc;
		this.length += bufferSize;
	}

	private long length;

	public int getValue()
	{
		return (int) (~(crc & 0xFFFFFFFFl) & 0xFFFFFFFFl);
	}

	public long getLength()
	{
		return this.length;
	}

	public static int computeCrcOfStream(Stream2 stream, int bytesToRead)
	{
		return copyWithCrc(stream, null, bytesToRead);
	}

	public static int copyWithCrc(Stream2 streamIn, Stream2 streamOut, int bytesToRead)
	{
		if (streamIn == null)
		{
			throw new CoreException("The input stream must not be null.");
		}

		Crc32 crc32 = new Crc32();

		byte[] buffer = new byte[8192];
		int bytesRead, len = 8192;
		// A negative bytesToRead means read until the stream returns no bytes. Otherwise reads are
		// capped so that at most bytesToRead bytes are taken, and the loop ends once the cap
		// reaches 0.
		if (bytesToRead >= 0)
		{
			len = MathHelper.min(len, bytesToRead);
		}

		crc32.length = 0;
		bytesRead = streamIn.read(buffer, 0, len);
		if (streamOut != null)
			streamOut.write(buffer, 0, bytesRead);

		if (bytesToRead >= 0)
			bytesToRead -= bytesRead;

		crc32.length += bytesRead;
		while (bytesRead > 0)
		{
			crc32.update(buffer, 0, bytesRead);
			if (bytesToRead >= 0)
			{
				len = MathHelper.min(len, bytesToRead);
			}

			bytesRead = streamIn.read(buffer, 0, len);
			if (streamOut != null)
				streamOut.write(buffer, 0, bytesRead);

			if (bytesToRead >= 0)
				bytesToRead -= bytesRead;

			crc32.length += bytesRead;
		}

		return (int) (~(crc32.crc & 0xFFFFFFFFl) & 0xFFFFFFFFl);
	}

	/** 
	 Computes a CRC-32 checksum for the given array of bytes.
	 
	 @param input  An array that contains data for which to compute the checksum.
	 @param count  Number of bytes.
	 @return A 32-bit signed integer computed based on the array of bytes.
	*/
	public static int computeCrc(byte[] input, int count)
	{
		long crc = 0xFFFFFFFFL;
		for (int i = 0; i < count; i++)
		{
			// Reads from index 0 of input. The result is the same as getValue after update over
			// the first count bytes.
			crc = crc >> 8 ^ crcTable[(int) (input[i] & 0xFFL ^ crc & 0xFFL)];
		}
		return ~((int) (crc));
	}
}
