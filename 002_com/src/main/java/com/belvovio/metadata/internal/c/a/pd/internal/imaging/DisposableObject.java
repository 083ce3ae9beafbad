package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.DisposalTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

import java.io.Closeable;

/**
 * Implementation of IDisposable
 */
@SerializableAttribute
public class DisposableObject implements Disposable, Closeable
{
	/**
	 * Gets a value indicating whether this instance is disposed.
	 */
	private volatile boolean disposed;

	public final boolean getDisposed()
	{
		return this.disposed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void dispose()
	{
		this.disposeInternal(true);
		// Marked as disposed even when dispose has already run, since disposeInternal does nothing
		// on repeat calls.
		DisposalTracker.markDisposed(this);
	}

	/**
	 * Performs actions associated with Managed source disposing.
	 */
	protected void disposeManaged()
	{
	}

	protected void onDisposing()
	{
	}

	/**
	 * Checks that current instance is not disposed.
	 */
	protected void checkNotDisposed()
	{
		if (this.disposed)
		{
			throw new ObjectDisposedException(this.getClass().getSimpleName());
		}
	}

	/**
	 * Performs all necessary actions for disposing current instance.
	 */
	private void disposeInternal(boolean managed)
	{
		// Repeat calls are ignored, so disposal runs at most once.
		if (!this.disposed)
		{
			try
			{
				this.onDisposing();

				if (managed)
				{
					this.disposeManaged();
				}
			}
			finally
			{
				// Set in finally, so an exception from a hook still leaves the instance disposed
				// and it is never retried.
				this.disposed = true;
			}
		}
	}


	@Override
	public void close()
	{
		if (!this.disposed)
		{
			this.dispose();
		}
	}

	@Override
	protected void finalize()
	{
		// Disposal also runs from finalization if the object was never disposed explicitly.
		if (!this.disposed)
		{
			this.dispose();
		}
	}
}
