/*
 * Adapts a DeflateCodec to the OutputTarget stream contract: reads, writes and flushes go to the
 * codec. Each of those calls, and the canRead and canWrite checks, first throws
 * ObjectDisposedException once dispose has run. Length, seek and position setting always throw
 * NotSupportedException, and canSeek is always false. getPosition reports one of the codec's byte
 * counters, chosen by the codec's mode. dispose closes the codec at most once and always passes on
 * to the base dispose.
 */
package com.belvovio.metadata.internal.ms.core.compression.zlib;

/**
 * Represents a Zlib stream
 *
 */
public class ZlibStream extends com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget
{
	DeflateCodec codec;
	private boolean disposed;
	
	/**
	 * Initializes a new instance of the ZlibStream class
	 */
	public ZlibStream(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream, int mode, boolean leaveOpen)
	{
		// Uses compression level 6 when no level is given.
		this(stream, mode, 6, leaveOpen);
	}
	
	/**
	 * Initializes a new instance of the ZlibStream class
	 */
	public ZlibStream(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream, int mode, int level, boolean leaveOpen)
	{
		// The wrapped stream, mode, level and leaveOpen all go to the codec, and the stream is
		// later reached as codec.stream.
		codec = new DeflateCodec(stream, mode, level, 0x079E, leaveOpen);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		try 
		{
			if (!disposed)
			{
				// The codec is closed only on an explicit dispose (disposing true), but the flag
				// is set either way, so a second call does nothing.
				if (disposing && codec != null) 
				{
					codec.close();
				}
				disposed = true;
			}
		} 
		finally
		{
			// Placed in finally so the base dispose still runs if closing the codec throws.
			super.dispose(disposing);
		}
	}

	@Override
	public boolean canRead()
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.common.runtime.ms.System.ObjectDisposedException("ZlibStream");
		}
		return codec.stream.canRead();
	}

	@Override
	public boolean canSeek()
	{
		return false;
	}

	@Override
	public boolean canWrite()
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.common.runtime.ms.System.ObjectDisposedException("ZlibStream");
		}
		return codec.stream.canWrite();
	}

	@Override
	public void flush()
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.common.runtime.ms.System.ObjectDisposedException("ZlibStream");
		}
		codec.flush();
	}

	@Override
	public long getLength()
	{
		throw new com.belvovio.metadata.internal.common.runtime.ms.System.NotSupportedException();
	}

	@Override
	public long getPosition()
	{
		// The position is taken from the codec's byte counters, depending on its mode
		if (codec.mode == 0)
		{
			// Mode 0 reports totalIn and mode 1, the mode PakArchiveReader uses, reports totalOut;
			// any other mode gives 0.
			return codec.state.totalIn;
		}
		if (codec.mode == 1)
		{
			return codec.state.totalOut;
		}
		return 0;
	}

	@Override
    public void setPosition(long value)
	{
		throw new com.belvovio.metadata.internal.common.runtime.ms.System.NotSupportedException();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.common.runtime.ms.System.ObjectDisposedException("ZlibStream");
		}
		return codec.read(buffer, offset, count);
	}

	@Override
	public long seek(long offset, int origin)
	{
		throw new com.belvovio.metadata.internal.common.runtime.ms.System.NotSupportedException();
	}

	@Override
	public void setLength(long value)
	{
		throw new com.belvovio.metadata.internal.common.runtime.ms.System.NotSupportedException();
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.common.runtime.ms.System.ObjectDisposedException("ZlibStream");
		}
		codec.write(buffer, offset, count);
	}
}
