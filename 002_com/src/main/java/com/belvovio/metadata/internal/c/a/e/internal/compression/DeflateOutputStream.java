/*
 * Compresses written bytes through a lazily created ZlibDeflater and forwards each chunk of output
 * to baseStream, as a write-only, forward-only stream. write hands the caller's array to the codec
 * and drains it through one reusable 8 KB buffer. close runs finish to drain what the codec still
 * holds, ends the codec, and then closes baseStream unless leaveOpen was set. close also sets
 * baseStream to null, so a second close returns at once, and dispose calls close only while
 * baseStream is still set.
 */
package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.ported.core.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.ported.core.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.ported.core.system.io.ByteStream;

public class DeflateOutputStream extends ByteStream
{
	/**
	 * Size of the working buffer for the compression codec.
	 */
	protected int bufferSize = 8192; // 8K working buffer for the compression codec

	/**
	 * Buffer receiving compressed output from the codec.
	 */
	protected byte[] buffer;

	protected ByteStream baseStream;

	private Crc32Calculator crc;

	private final boolean leaveOpen;

	private final int level;

	private final boolean noWrap;

	private boolean disposed;

	private ZlibDeflater zStream;

	/**
	 * Creates an instance of DeflateOutputStream class.
	 *
	 * @param baseStream Stream for compression.
	 * @param level      Compression level.
	 * @param noWrap     Flag passed to the codec together with the level.
	 * @param leaveOpen  Flag indicating whether the base stream should remain open on close.
	 */
	public DeflateOutputStream(ByteStream baseStream, int level, boolean noWrap, boolean leaveOpen)
	{
		this.baseStream = baseStream;
		this.leaveOpen = leaveOpen;
		this.level = level;
		this.noWrap = noWrap;
	}

	@Override
	public boolean canRead()
	{
		return false;
	}

	@Override
	public boolean canSeek()
	{
		return false;
	}

	@Override
	public boolean canWrite()
	{
		return this.baseStream.canWrite();
	}

	@Override
	public long getLength()
	{
		// Length and setLength pass straight through to baseStream, so they refer to the
		// compressed output rather than to the bytes given to write.
		return this.baseStream.getLength();
	}

	@Override
	public long getPosition()
	{
		throw new NotSupportedException();
	}

	@Override
	public void setPosition(long value)
	{
		throw new NotSupportedException();
	}

	/**
	 * The codec is created on first use with strategy 0 and with the level and noWrap flag from
	 * the constructor; later calls return the same instance.
	 */
	private ZlibDeflater ensureZStream()
	{
		if (this.zStream == null)
		{
			this.zStream = new ZlibDeflater();
			this.zStream.strategy = 0;
			this.zStream.deflateWithLevel(this.level, this.noWrap);
		}

		return this.zStream;
	}

	private byte[] ensureBuffer()
	{
		if (this.buffer == null)
		{
			this.buffer = new byte[this.bufferSize];
		}

		return this.buffer;
	}

	@Override
	public void close()
	{
		if (this.baseStream == null)
		{
			return;
		}

		try
		{
			this.finish();
		}
		finally
		{
			// ensureZStream never returns null, so endDeflate always runs here, and the codec is
			// created first if nothing was ever written.
			if (this.ensureZStream() != null)
			{
				this.zStream.endDeflate();
			}

			if (!this.leaveOpen)
			{
				this.baseStream.close();
			}

			// Clearing the reference marks the stream as closed, and flush and write need it set.
			this.baseStream = null;
		}
	}

	@Override
	public void flush()
	{
		this.baseStream.flush();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		throw new NotSupportedException();
	}

	@Override
	public long seek(long offset, int origin)
	{
		throw new NotSupportedException();
	}

	@Override
	public void setLength(long value)
	{
		this.baseStream.setLength(value);
	}

	@Override
	public void write(byte[] data, int offset, int count)
	{
		int result;

		if (this.crc != null)
		{
			this.crc.update(data, offset, count);
		}

		// A zero-length write returns before the codec is touched, so empty input never creates
		// the codec.
		if (count == 0)
		{
			return;
		}

		ensureZStream().inputBuffer = data;
		this.zStream.inputOffset = offset;
		this.zStream.inputAvailable = count;

		// Each pass resets the output window to the whole buffer, deflates without finishing, and
		// forwards buffer.length minus outputRemaining bytes, a count that can be zero. The loop
		// repeats until the codec has taken all input and left room in the buffer, since a
		// completely filled buffer means output may still be pending.
		do
		{
			this.zStream.outputBuffer = ensureBuffer();
			this.zStream.outputOffset = 0;
			this.zStream.outputRemaining = this.buffer.length;

			result = this.zStream.deflate(false);

			// Only results 0 and 1 are accepted; any other value aborts with
			// InvalidOperationException.
			if (result == 1 || result == 0)
			{
				this.baseStream.write(this.buffer, 0, this.buffer.length - this.zStream.outputRemaining);
			}
			else
			{
				throw new InvalidOperationException(
					StringHelper.format("CompressorException: deflating error.", new Object[0]));
			}
		}
		while (!(this.zStream.inputAvailable == 0 && this.zStream.outputRemaining != 0));
	}

	@Override
	protected void dispose(boolean disposing)
	{
		// The disposed flag makes this run once, and close runs only when disposing and the stream
		// was not already closed.
		if (!this.disposed)
		{
			if (disposing)
			{
				if (this.baseStream != null)
				{
					this.close();
				}
			}

			this.disposed = true;
		}
	}

	private void finish()
	{
		// With no codec, nothing was ever written, so there is nothing to drain.
		if (this.zStream == null)
		{
			return;
		}

		do
		{
			this.zStream.outputBuffer = ensureBuffer();
			this.zStream.outputOffset = 0;
			this.zStream.outputRemaining = this.buffer.length;

			// deflate(true) asks the codec to finish; the same loop drains its output, and passes
			// that produced no bytes are not written to baseStream.
			int result = this.zStream.deflate(true);

			if (result == 1 || result == 0)
			{
				if (this.buffer.length - this.zStream.outputRemaining > 0)
				{
					this.baseStream.write(this.buffer, 0, this.buffer.length - this.zStream.outputRemaining);
				}
			}
			else
			{
				throw new InvalidOperationException(
					StringHelper.format("CompressorException: deflating error.", new Object[0]));
			}
		}
		while (!(this.zStream.inputAvailable == 0 && this.zStream.outputRemaining != 0));

		this.flush();
	}
}
