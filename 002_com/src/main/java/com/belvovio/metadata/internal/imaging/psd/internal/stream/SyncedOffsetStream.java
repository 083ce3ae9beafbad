/*
 * Presents a window of a shared base stream that starts at a fixed byte offset and has its own
 * position, so several views can use one stream independently. Each transfer takes a lock shared
 * by all views of that base, moves the base to position plus offset, does the work and restores
 * the base position. Position changes and seeks touch only this view's field and take no lock.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.stream;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.cache.DateValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.threading.SyncRootProvider;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public class SyncedOffsetStream extends Stream2 implements SyncRootProvider
{
	@Override
	public boolean canRead()
	{
		synchronized (this.syncRoot)
		{
			return this.baseStream.canRead();
		}
	}

	@Override
	public boolean canSeek()
	{
		synchronized (this.syncRoot)
		{
			return this.baseStream.canSeek();
		}
	}

	@Override
	public boolean canWrite()
	{
		synchronized (this.syncRoot)
		{
			return this.baseStream.canWrite();
		}
	}

	@Override
	public long getLength()
	{
		synchronized (this.syncRoot)
		{
			// Length is counted from the offset: a 1000-byte base viewed from offset 200 reports
			// 800.
			return this.baseStream.getLength() - this.offset;
		}
	}

	public long getPosition()
	{
		return this.position;
	}

	public void setPosition(long value)
	{
		this.position = value;
	}

	/**
	 * Relative to offset and independent of the base stream's own position.
	 */
	private long position;

	private final long offset;

	/**
	 * Lock shared by all views over the same base, taken from the base's SyncRootProvider when it
	 * has one.
	 */
	private final Object syncRoot;

	private final Stream2 baseStream;

	public Stream2 getBaseStream()
	{
		return baseStream;
	}

	public Object getSyncRoot()
	{
		return this.syncRoot;
	}

	public SyncedOffsetStream(Stream2 baseStream)
	{
		this(baseStream, 0);
	}

	public SyncedOffsetStream(Stream2 baseStream, long offset)
	{
		// Unwrapping a nested view keeps one base stream and one lock; the inner view's offset is
		// added to this one.
		Object root = baseStream;
		// Nested offset streams share the innermost base stream
		SyncedOffsetStream offsetStream = TypeUtils.tryCast(baseStream, SyncedOffsetStream.class);
		// A view at offset 50 over a view at offset 100 becomes one view at 150 on the innermost
		// stream.
		if (offsetStream != null)
		{
			baseStream = offsetStream.baseStream;
			offset += offsetStream.offset;
			root = baseStream;
		}

		SyncRootProvider syncRootProvider = TypeUtils.tryCast(baseStream, SyncRootProvider.class);
		if (syncRootProvider != null)
		{
			root = syncRootProvider.getSyncRoot();
		}
		else
		{
			// A base without its own sync root is wrapped, and the cast below relies on the
			// wrapper implementing SyncRootProvider; wrappedByCache lets dispose release it.
			baseStream = Disposer.getDefault().wrap(baseStream);

			syncRootProvider = (SyncRootProvider) baseStream;
			if (syncRootProvider != null)
			{
				root = syncRootProvider.getSyncRoot();
			}

			this.wrappedByCache = true;
		}

		this.syncRoot = root;
		this.baseStream = baseStream;
		this.offset = offset;
	}

	public void flush()
	{
		synchronized (this.syncRoot)
		{
			this.baseStream.flush();
		}
	}

	public long seek(long offset, int origin)
	{
		switch (origin)
		{
			case 0: // from the beginning
				this.position = offset;
				break;
			case 1: // from the current position
				this.position += offset;
				break;
			case 2: // from the end
				// With base length 1000 and offset 200, seek(-10, 2) sets position 790, which maps
				// to base byte 990.
				this.position = this.getLength() + offset;
				break;
			default:
				throw new ArgumentException("origin");
		}

		return this.position;
	}

	public void setLength(long value)
	{
		synchronized (this.syncRoot)
		{
			this.baseStream.setLength(value);
		}
	}

	public int read(byte[] buffer, int offset, int count)
	{
		int result;
		synchronized (this.syncRoot)
		{
			// Restoring the base position inside the lock keeps other users of the base from
			// seeing it moved.
			long prevPos = this.baseStream.getPosition();
			this.baseStream.setPosition(this.position + this.offset);
			result = this.baseStream.read(buffer, offset, count);
			this.baseStream.setPosition(prevPos);
		}

		// Advances by the count the base reports as read, which may be less than count.
		this.position += result;
		return result;
	}

	public void write(byte[] buffer, int offset, int count)
	{
		synchronized (this.syncRoot)
		{
			long prevPos = this.baseStream.getPosition();
			this.baseStream.setPosition(this.position + this.offset);
			this.baseStream.write(buffer, offset, count);
			this.baseStream.setPosition(prevPos);
		}

		this.position += count;
	}

	private boolean wrappedByCache;

	@Override
	public void dispose(boolean disposing)
	{
		if (disposing)
		{
			// Only a wrapper this view created itself is handed back to the Disposer.
			if (this.wrappedByCache)
			{
				DateValue d = TypeUtils.tryCast(this.baseStream, DateValue.class);
				if (d != null)
				{
					Disposer.getDefault().release(d);
				}
			}
		}

		super.dispose(disposing);
	}
}
