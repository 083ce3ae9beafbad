/*
 * Exposes another stream as a read-only window that yields at most a fixed number of bytes. The
 * position field counts the bytes consumed so far, and length() reports the limit rather than the
 * inner stream's size. Writing is refused. Disposal closes the inner stream unless leaveOpen was
 * set.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.zip.private_.io.BaseStream;
import com.belvovio.metadata.internal.zip.private_.lang.MathRounding;

abstract class BoundedStream extends BaseStream
{
	protected long position;

	private long limit;

	protected final BaseStream innerStream;

	private boolean leaveOpen;

	@Override
	public boolean canRead()
	{
		return innerStream.canRead();
	}

	@Override
	public boolean canWrite()
	{
		return false;
	}

	@Override
	public long length()
	{
		return limit;
	}

	protected BoundedStream(BaseStream innerStream, long size, boolean leaveOpen)
	{
		if (innerStream == null)
		{
			throw new ArgumentNullException();
		}
		this.innerStream = innerStream;
		limit = size;
		this.leaveOpen = leaveOpen;
		position = 0;
	}

	@Override
	public void flush()
	{
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		if (position < limit)
		{
			int toRead;
			// When more than Integer.MAX_VALUE bytes remain, the remaining count cannot be cast to
			// int without overflow, so the caller's count is passed on unchanged; otherwise it is
			// clamped, e.g. limit 100, position 90, count 50 asks the inner stream for at most 10
			// bytes.
			if (limit - position > Integer.MAX_VALUE)
			{
				toRead = count;
			}
			else
			{
				toRead = MathRounding.min(count, (int) (limit - position));
			}
			int read = innerStream.read(buffer, offset, toRead);
			// Position only advances on positive results, so a zero or negative return from the
			// inner stream leaves the window unchanged.
			if (read > 0)
			{
				position += read;
			}
			return read;
		}

		// Once position reaches the limit, every call returns 0 without touching the inner stream.
		return 0;
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		throw new NotSupportedException2();
	}

	@Override
	protected void dispose(boolean releaseManagedResources)
	{
		super.dispose(releaseManagedResources);

		if (!leaveOpen)
		{
			innerStream.dispose();
		}
	}
}
