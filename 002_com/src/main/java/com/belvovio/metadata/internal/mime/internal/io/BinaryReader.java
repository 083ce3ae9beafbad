/*
 * Reads little-endian integers, floating-point values, raw byte blocks and single decoded
 * characters from a ByteStream. Fixed-size reads go through ensureAvailable, which fills the
 * shared scratch buffer from offset 0 before the bytes are assembled into a value. Character reads
 * feed that same buffer to the Encoding one byte at a time until a character appears. Closing or
 * disposing closes the stream and nulls the fields, after which the methods that test for a null
 * stream throw ObjectDisposedException. peekChar needs a seekable stream so it can move the
 * position back after decoding.
 */
package com.belvovio.metadata.internal.mime.internal.io;

import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.text.CodePageDecoder;
import com.belvovio.metadata.internal.mime.internal.util.CharArrayCopy;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.mime.system.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.mime.system.exceptions.IOException2;
import com.belvovio.metadata.internal.mime.system.IDisposable;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

public class BinaryReader implements IDisposable
{
	private ByteStream stream;

	private Encoding encoding;

	/**
	 * Scratch space for fixed-size reads and partial character sequences; it starts at no fewer
	 * than 16 bytes, so an eight-byte read fits, and no fewer than the encoding's maximum byte
	 * count for one character, and character decoding may enlarge it further.
	 */
	private byte[] buffer;

	private CodePageDecoder decoder;

	private char[] chars;

	private boolean closed;

	public BinaryReader(ByteStream input)
	{
		this(input, Encoding.getUtf8());
	}

	public BinaryReader(ByteStream input, Encoding encoding)
	{
		if (input == null || encoding == null)
		{
			throw new ArgumentNullException("Input or Encoding is a null reference.");
		}

		if (!input.canRead())
		{
			throw new ArgumentException("The stream doesn't support reading.");
		}

		stream = input;
		this.encoding = encoding;
		this.decoder = encoding.getEncoder();
		buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
	}

	public ByteStream getBaseStream()
	{
		return stream;
	}

	public void close()
	{
		releaseResources(true);
		closed = true;
	}

	/**
	 * Closes the stream only when disposing is true, but always marks the reader closed and drops
	 * the buffer, encoding, stream and chars references, so the reader cannot read again after any
	 * call.
	 */
	protected void releaseResources(boolean disposing)
	{
		if (disposing && stream != null)
		{
			stream.close();
		}

		closed = true;

		buffer = null;
		encoding = null;
		stream = null;
		chars = null;
	}

	@Override
	public void dispose()
	{
		releaseResources(true);
	}

	/**
	 * Reads exactly numBytes bytes into buffer starting at index 0, looping because one stream
	 * read may return fewer bytes than asked; a zero-byte read before the count is met throws
	 * EndOfStreamException, and callers then decode buffer[0] to buffer[numBytes - 1].
	 */
	protected void ensureAvailable(int numBytes)
	{
		if (numBytes > buffer.length)
		{
			throw new ArgumentOutOfRangeException("numBytes");
		}

		if (closed)
		{
			throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
		}

		if (stream == null)
		{
			throw new IOException2("Stream is invalid");
		}

		for (int pos = 0; pos < numBytes; )
		{
			int read = stream.read(buffer, pos, numBytes - pos);

			if (read == 0)
			{
				throw new EndOfStreamException();
			}

			pos += read;
		}
	}

	/**
	 * Returns the next character as an int without consuming it, or -1 when the stream cannot seek
	 * or no complete character remains.
	 */
	public int peekChar()
	{
		if (stream == null)
		{
			if (closed)
			{
				throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
			}

			throw new IOException2("Stream is invalid");
		}

		// Rewinding after the decode needs setPosition, so a non-seekable stream gets -1 without
		// any byte being read.
		if (!stream.canSeek())
		{
			return -1;
		}

		char[] chars = new char[1];
		int oldPos = 0;

		// One-element array used as an out parameter so readCharsInternal can report how many
		// bytes it consumed, which is exactly how far the position must move back.
		int[] bytesRead = new int[] { 0 };

		int numChars = readCharsInternal(chars, 0, 1, bytesRead);

		// rewind so the peeked character is not consumed
		stream.setPosition(stream.getPosition() - bytesRead[0]);

		if (numChars == 0)
		{
			return -1;
		}

		return (int) chars[0];
	}

	/**
	 * Checks the arguments, then passes the request straight to the stream and returns however
	 * many bytes it delivered, which may be fewer than count.
	 */
	public int read(byte[] buffer, int index, int count)
	{
		if (stream == null)
		{
			if (closed)
			{
				throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
			}

			throw new IOException2("Stream is invalid");
		}

		if (buffer == null)
		{
			throw new ArgumentNullException("buffer is null");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index is less than 0");
		}

		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count is less than 0");
		}

		if (buffer.length - index < count)
		{
			throw new ArgumentException("buffer is too small");
		}

		return stream.read(buffer, index, count);
	}

	/**
	 * Decodes up to count characters into chars from index onward and returns how many it stored;
	 * when readByte reports -1 it stops and returns the partial count. bytesRead[0] counts every
	 * byte taken from the stream, including those of an unfinished final sequence.
	 */
	private int readCharsInternal(char[] chars, int index, int count, int[] bytesRead)
	{
		int read = 0;

		bytesRead[0] = 0;

		while (read < count)
		{
			int readByte;
			int bytesUsed = 0;

			// feed bytes one at a time until the encoding yields a complete character
			do
			{
				// Makes sure slot bytesUsed exists; a run of bytes that never decodes keeps
				// enlarging the buffer one byte at a time.
				ensureBufferSize(bytesUsed + 1);
				readByte = stream.readByte();

				if (readByte == -1)
				{
					return read;
				}

				buffer[bytesUsed++] = (byte) readByte;
				bytesRead[0]++;

				char[] decoded = new char[bytesUsed];
				int charsLen = encoding.getChars(buffer, 0, bytesUsed, decoded, 0);
				int first = 0;
				// For UTF-8 input C3 A9, the first pass holds only C3; if that decodes to nothing
				// but U+FFFD, first reaches charsLen, and the second pass decodes both bytes to
				// U+00E9.
				while (first < charsLen && ((int) decoded[first]) == 0xFFFD)
				{
					first++;
				}

				// No char, or only U+FFFD, means the bytes so far are only part of a sequence, so
				// another byte is fed instead of accepting the replacement character.
				if (first < charsLen)
				{
					// Only the first real character is kept; any further characters decoded from
					// the same bytes are dropped.
					chars[index + read] = decoded[first];
					break;
				}
			}
			while (true);

			read++;
		}

		return read;
	}

	public byte readByte()
	{
		ensureAvailable(1);

		return buffer[0];
	}

	/**
	 * Reads up to count bytes into a new array, stopping at the first zero-length read, and
	 * returns an array trimmed to the bytes actually read, so a short stream yields a shorter
	 * result instead of an exception; count 0 yields an empty array.
	 */
	public byte[] readBytes(int count)
	{
		if (stream == null)
		{
			if (closed)
			{
				throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
			}

			throw new IOException2("Stream is invalid");
		}

		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count is less than 0");
		}

		byte[] buffer = new byte[count];
		int read = 0;

		while (read < count)
		{
			int readNum = stream.read(buffer, read, count - read);

			if (readNum == 0)
			{
				break;
			}

			read += readNum;
		}

		if (read != count)
		{
			byte[] newBuffer = new byte[read];

			CharArrayCopy.blockCopy(SystemArray.wrap(buffer), 0, SystemArray.wrap(newBuffer), 0, read);

			buffer = newBuffer;
		}

		return buffer;
	}

	public double readDouble()
	{
		return Double.longBitsToDouble(readInt64());
	}

	public short readInt16()
	{
		ensureAvailable(2);

		// Little-endian: bytes FF 7F give 0x7FFF; masking each byte with 0xff stops sign extension
		// from spreading into the other byte before the short cast.
		return (short) ((0xff & buffer[0]) | (0xff & buffer[1]) << 8);
	}

	public int readInt32()
	{
		ensureAvailable(4);

		// Bytes 01 00 00 80 give 0x80000001, a negative int because byte 3 lands in the sign bit.
		return (0xff & buffer[0]) | (0xff & buffer[1]) << 8 | (0xff & buffer[2]) << 16 | (0xff & buffer[3]) << 24;
	}

	public long readInt64()
	{
		// The low word comes first in the stream, since declarators run left to right; readUInt32
		// masks to unsigned, so a low half of 0xFFFFFFFF stays 0x00000000FFFFFFFF instead of
		// filling the high 32 bits when ORed in.
		long lo = readUInt32(), hi = readUInt32();

		return (hi << 32) | lo;
	}

	public float readSingle()
	{
		return Float.intBitsToFloat(readInt32());
	}

	/**
	 * Same bytes as readInt16 but returned as an int without the short cast, so FF FF gives 65535,
	 * not -1.
	 */
	public int readUInt16()
	{
		ensureAvailable(2);

		return (0xff & buffer[0]) | (0xff & buffer[1]) << 8;
	}

	public long readUInt32()
	{
		// Widens to long and masks off the sign extension, so a readInt32 result of -1 becomes
		// 4294967295.
		return (((long) readInt32()) & 0xFFFFFFFFL);
	}

	public long readUInt64()
	{
		ensureAvailable(8);

		// Each half is built as an int, so a byte 3 or byte 7 of 0x80 or more makes it negative
		// and sign-extends into the long; the 0xFFFFFFFFL masks in the return remove that before
		// the halves are combined.
		long lo = (0xff & buffer[0]) | (0xff & buffer[1]) << 8 | (0xff & buffer[2]) << 16 | (0xff & buffer[3]) << 24;
		long hi = (0xff & buffer[4]) | (0xff & buffer[5]) << 8 | (0xff & buffer[6]) << 16 | (0xff & buffer[7]) << 24;

		return (hi & 0xFFFFFFFFL) << 32 | (lo & 0xFFFFFFFFL);
	}

	/**
	 * Replaces buffer with a copy of length index whenever its length is not greater than index,
	 * so afterwards it holds at least index bytes; readCharsInternal passes bytesUsed + 1 so that
	 * slot bytesUsed can be written.
	 */
	private void ensureBufferSize(int index)
	{
		if (buffer.length <= index)
		{
			byte[] longerBuffer = new byte[index];

			CharArrayCopy.blockCopy(SystemArray.wrap(buffer), 0, SystemArray.wrap(longerBuffer), 0, buffer.length);

			buffer = longerBuffer;
		}
	}
}
