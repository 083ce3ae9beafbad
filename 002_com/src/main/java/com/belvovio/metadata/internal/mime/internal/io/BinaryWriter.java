/*
 * Writes bytes, little-endian integers and floating-point values to a ByteStream in the same
 * layout the reader decodes. Each multi-byte write fills the shared 16-byte scratch buffer from
 * offset 0 and hands it to the stream in one call. 64-bit values go through writeInt32 twice, low
 * word first, and floats and doubles are written as their IEEE bit patterns. Disposing closes the
 * stream and marks the writer closed.
 */
package com.belvovio.metadata.internal.mime.internal.io;

import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.mime.system.IDisposable;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

public class BinaryWriter implements IDisposable
{
	/**
	 * Shared instance built by the protected constructor on ByteStream.nullStream with UTF-8.
	 */
	public static BinaryWriter defaultWriter = new BinaryWriter();

	protected ByteStream stream;

	private Encoding encoding;

	private byte[] buffer;

	private boolean closed;

	protected BinaryWriter()
	{
		this(ByteStream.nullStream, Encoding.getUtf8());
	}

	public BinaryWriter(ByteStream output)
	{
		this(output, Encoding.getUtf8());
	}

	public BinaryWriter(ByteStream output, Encoding encoding)
	{
		if (output == null)
		{
			throw new ArgumentNullException("output");
		}

		if (encoding == null)
		{
			throw new ArgumentNullException("encoding");
		}

		if (!output.canWrite())
		{
			throw new ArgumentException("Stream does not support writing or already closed.");
		}

		stream = output;
		this.encoding = encoding;

		buffer = new byte[16];
	}

	/**
	 * Calls the stream's flush before handing the stream to the caller.
	 */
	public ByteStream getBaseStream()
	{
		flush();

		return stream;
	}

	@Override
	public void dispose()
	{
		releaseResources(true);
	}

	/**
	 * Closes the stream only when disposing, but always drops the buffer and encoding and sets
	 * closed; the stream reference itself is kept.
	 */
	protected void releaseResources(boolean disposing)
	{
		if (disposing && stream != null)
		{
			stream.close();
		}

		buffer = null;
		encoding = null;
		closed = true;
	}

	public void flush()
	{
		stream.flush();
	}

	public long seek(int offset, int origin)
	{
		if (this.closed)
		{
			throw new ObjectDisposedException("BinaryWriter", "Cannot seek a closed BinaryWriter");
		}

		return stream.seek(offset, origin);
	}

	public void write(byte value)
	{
		buffer[0] = value;

		stream.write(buffer, 0, 1);
	}

  public void write(byte[] buffer)
  {
  	stream.write(buffer, 0, buffer.length);
  }

	public void writeInt16(short value)
	{
		buffer[0] = (byte) value;
		buffer[1] = (byte) (value >> 8);

		stream.write(buffer, 0, 2);
	}

	/**
	 * Keeps only the low 16 bits, so 0x12345 is written as 45 23.
	 */
	public void writeInt16(int value)
	{
		writeInt16((short) value);
	}

	public void writeInt32(int value)
	{
		if (this.closed)
		{
			throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
		}

		// The value 0x01020304 is written as 04 03 02 01.
		buffer[0] = (byte) value;
		buffer[1] = (byte) (value >> 8);
		buffer[2] = (byte) (value >> 16);
		buffer[3] = (byte) (value >> 24);

		stream.write(buffer, 0, 4);
	}

	public void writeInt32(long value)
	{
		writeInt32((int) value);
	}

	public void writeInt64(long value)
	{
		// Low half first, matching readInt64; writeInt32(long) keeps only the low 32 bits, so the
		// shift kind here and in writeUInt64 produces the same bytes.
		writeInt32(value & 0xFFFFFFFFL);
		writeInt32(value >> 32);
	}

	public void writeUInt64(long value)
	{
		writeInt32(value & 0xFFFFFFFFL);
		writeInt32(value >>> 32);
	}

	public void writeSingle(float value)
	{
		writeInt32(Float.floatToIntBits(value));
	}

	public void writeDouble(double value)
	{
		writeInt64(Double.doubleToLongBits(value));
	}
}
