/*
 * Write-only stream adapter: writes, length and position queries go straight to baseStream, while
 * reads, seeking and changes to length or position throw InvalidOperationException. Subclasses
 * override write to transform data before it reaches baseStream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;

public class DelegatingStream extends Stream
{
	protected final Stream baseStream;

	public DelegatingStream(Stream baseStream)
	{
		this.baseStream = baseStream;
	}

	/**
	 * Flushing does nothing here and does not reach baseStream.
	 */
	@Override
	public void flush()
	{
	}

	/**
	 * Closing the wrapper leaves baseStream open; its owner must close it.
	 */
	@Override
	public void close()
	{
	}

	@Override
	public long seek(long offset, int origin)
	{
		throw new InvalidOperationException();
	}

	@Override
	public void setLength(long value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public int readByte()
	{
		throw new InvalidOperationException();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		throw new InvalidOperationException();
	}

	@Override
	public void writeByte(byte value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public void write(byte[] srcBuffer, int srcOffset, int srcCount)
	{
		// Bytes pass through unchanged unless a subclass overrides this method.
		baseStream.write(srcBuffer, srcOffset, srcCount);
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
		return true;
	}

	@Override
	public long getLength()
	{
		return baseStream.getLength();
	}

	@Override
	public long getPosition()
	{
		return baseStream.getPosition();
	}

	@Override
	public void setPosition(long value)
	{
		throw new InvalidOperationException();
	}
}
