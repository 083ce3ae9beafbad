/*
 * Uses reset mode 0, so WaitHandle2.reset clears the signal after each successful wait.
 */
package com.belvovio.metadata.internal.interop.ms.System.Threading;

public final class AutoResetEvent extends EventWaitHandle {
	
	public AutoResetEvent(boolean initialState) {
		super(initialState, 0);
	}
}
