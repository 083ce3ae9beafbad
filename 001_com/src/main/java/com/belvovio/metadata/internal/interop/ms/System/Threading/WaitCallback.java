package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.MulticastDelegate2;

/**
 * Follows the same contract as a .NET WaitCallback delegate.
 */
public abstract class WaitCallback extends MulticastDelegate2 {
	/**
	 * Receives the state object passed to queueUserWorkItem, which may be null.
	 */
	public abstract void invoke(Object state);
}
