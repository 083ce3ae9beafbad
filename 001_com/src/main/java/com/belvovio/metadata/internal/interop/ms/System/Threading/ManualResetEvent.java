/*
 * Uses reset mode 1, which WaitHandle2.reset skips, so the signal stays set after a wait.
 */
package com.belvovio.metadata.internal.interop.ms.System.Threading;

public final class ManualResetEvent extends EventWaitHandle {
    public ManualResetEvent(boolean initialState) {
		super(initialState, 1);
	}
}
