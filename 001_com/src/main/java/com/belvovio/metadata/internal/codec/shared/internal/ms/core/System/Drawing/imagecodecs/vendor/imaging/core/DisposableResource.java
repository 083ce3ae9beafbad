package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.exceptions.ObjectDisposedException2;
import com.belvovio.metadata.internal.codec.shared.internal.system.AutoCloseableIterator;
import com.belvovio.metadata.internal.codec.shared.internal.system.DisposableMarker;
import com.belvovio.metadata.internal.codec.shared.internal.system.ResourceTracker;
import com.belvovio.metadata.internal.codec.shared.internal.system.TypeInfo2;

/**
 * Disposal runs at most once. A second dispose call does nothing because the disposed flag is
 * already set.
 */
@DisposableMarker
public class DisposableResource implements AutoCloseableIterator
{
	private boolean disposed;

	public boolean isDisposed()
	{
		return disposed;
	}

	/**
	 * Disposes the object.
	 * 
	 
*/
	
	public void dispose()
	{
		this.releaseResources(true);
		// Finalization is suppressed only after the release succeeds. If the release throws, this
		// line is skipped.
		ResourceTracker.suppressFinalize(this);
	}

	/**
	 * Override <b>disposeManaged()</b> to release managed resources of the inherited type.
	 
*/
	protected void disposeManaged()
	{
	}

	/**
	 * Override <b>disposeUnmanaged()</b> to release unmanaged resources of the inherited type.
	 
*/
	protected void disposeUnmanaged()
	{
	}

	/**
	 * The helper method to throw exception if object was disposed.
	 
*/
	protected void throwIfDisposed()
	{
		if (this.isDisposed())
		{
			throw new ObjectDisposedException2(TypeInfo2.getType(this).getName());
		}
	}

	private void releaseResources(boolean disposing)
	{
		if (!this.disposed)
		{
			try
			{
				// Unmanaged resources are released first, and managed ones only for an explicit
				// dispose.
				this.disposeUnmanaged();
				if (disposing)
				{
					this.disposeManaged();
				}
			}
			finally
			{
				// The flag is set even if a release throws, so a failed dispose is not retried.
				this.disposed = true;
			}
		}
	}

}
