package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.compat.interop.ms.System.IDisposable;
import com.belvovio.metadata.internal.compat.interop.ms.System.TimeSpan;

import java.util.concurrent.CountDownLatch;

/**
 * Abstract class to represent a WaitHandle. Other Threads can signal to this object.
 */

abstract public class WaitHandle2 implements IDisposable {
    /**
     * Guards isReady and the latch; set, waitOne and reset all synchronize on it.
     */
    protected final Object lock = new Object();
    protected boolean isReady = false;
    /**
     * 0 clears the flag after each completed wait; any other value leaves it signaled.
     */
    protected int eventResetMode = 0;
    private CountDownLatch latch = null;
   
    /**
     * Indicates an infinite amount of time to wait for a signalled state
     */
    protected static final TimeSpan INFINITE = new TimeSpan(-1L);
    
    /**
     * Prevent creation of this class
     */
    protected WaitHandle2() {
    	// Starts at count 1, so a single set releases it; auto reset installs a new one.
    	latch = new CountDownLatch(1);
    }
    
    CountDownLatch getCountDownLatch(){
    	return latch;
    }
    
    /**
     * Only reset replaces the latch in this class, after clearing the flag.
     */
    void setCountDownLatch(CountDownLatch c){
    	latch = c;
    }
    
    /**
     * Free and Internal Resources held by this WaitHandle.
     */
	public void close() {
	// do any cleanup
	dispose();
    }
   
	/**
	 * Dispose of any holded resources
	 */
   
   
   private boolean disposed = false;   
    @Override
    public void dispose() {
    	disposed = true;
    }

    /**
     * Wait forever for this WaitHandle to be set.
     * 
     * @return true once the WaitHandle was set
     */
   
    public boolean waitOne()  {
	// wait indefinitely
	return waitOne(-1, false);
    }

    /**
     * Wait for a certain time on this Handle.
     * 
     * @param time
     *            the time to wait in ms. Use -1 for infinite
     * @param exitContext not used
     * 
     * @return whether the event was signalled.
     */
   
    public boolean waitOne(int time, boolean exitContext)  {
	// check
		if (time < -1) {
	    // -1 means wait forever; any lower value is rejected.
	    throw new ArgumentOutOfRangeException2("timeout");
		}

		// wait on monitor
		synchronized (lock) {
            // An already signaled handle returns at once, clearing the flag first in auto mode.
            if (!isReady) {
                try {
                    if (time == -1) {
                        // An untimed wait returns true once the flag is set.
                        while (!isReady) {
                            lock.wait();
                        }
                        reset();
                        return true;
                    }
                    // Object.wait(0) would block forever, so a zero timeout becomes 1 ms.
                    long t = time == 0 ? 1L : time;
                    lock.wait(t);
                    boolean res;
                    // The result is the flag after the timed wait: false on timeout.
                    res = isReady;
                    reset();
                    return res;
                } catch (InterruptedException e) {
                    // Interruption surfaces as an unchecked exception.
                    throw new ThreadInterruptedException2(e.getMessage());
                }
            } else {
                reset();
                return true;
            }
        }
   	}

    /**
     * Handle the resetting of an isReady flag, for Manual or Automatic Events.
     */
    private void reset() {
		// Lock re-entry is allowed; waitOne already holds it when calling here.
		synchronized (lock) {
		    if (eventResetMode != 0) {
			return;
		    }
			if (isReady) {
			isReady = false;
			// A new latch is needed because a counted-down latch cannot be reused for the next
			// set.
			setCountDownLatch(new CountDownLatch(1));
		    }
		}
    }
}
