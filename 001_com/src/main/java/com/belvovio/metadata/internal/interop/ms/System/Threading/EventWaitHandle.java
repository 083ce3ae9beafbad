package com.belvovio.metadata.internal.interop.ms.System.Threading;

public class EventWaitHandle extends WaitHandle2 {

	/**
	 * The mode is read by WaitHandle2.reset: 0 clears the flag after a wait, any other value
	 * leaves it set.
	 */
	public EventWaitHandle(boolean initialState, int eventResetMode) {
		this.isReady = initialState;
		this.eventResetMode = eventResetMode;
	}
	
	/**
	 * Set the event to signal waiting Threads. A manual reset event stays signaled, an auto 
	 * reset event will reset as soon as a Thread is unblocked.
	 */
	
	public boolean set() {
		// The flag, wake-up and latch countdown all happen under the lock that waiters hold, so no
		// waiter misses the signal.
		synchronized (lock) {
			isReady = true;
			lock.notifyAll();
			this.getCountDownLatch().countDown();
		}
		return true;
	}
}
