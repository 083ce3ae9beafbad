package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.MulticastDelegate2;

/**
 * Follows the same contract as a .NET ThreadStart delegate.
 */
public abstract class ThreadStart extends MulticastDelegate2  {
	/**
	 * Body run by Thread.start on the new thread.
	 */
	public abstract void invoke();
}
