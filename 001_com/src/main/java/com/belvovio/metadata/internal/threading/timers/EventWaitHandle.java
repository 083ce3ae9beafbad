package com.belvovio.metadata.internal.threading.timers;

import com.belvovio.metadata.internal.core.base.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.base.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.base.shared.ms.System.PixelBuffer;

import java.util.concurrent.CountDownLatch;

/**
 * Represents thread synchronization events.
 */
public abstract class EventWaitHandle implements Disposable {

    /**
     * Guards signaled and the latch; waiters block on this monitor and set() notifies it.
     */
    protected final Object lockObject = new Object();

    // keep trace of the signaled/unsignaled status after the set/reset operations
    protected boolean signaled = false;
    // keep the waiter count to be used in our resetLatch() implementation
    protected int waiterCount = 0;

    // latch counted down when the event is set; replaced when the signal is cleared automatically
    private CountDownLatch latch = null;

    // an infinite timeout as a time span
    protected final static PixelBuffer infiniteTimeSpan = new PixelBuffer(-1L);

    private boolean disposed = false;

    protected EventWaitHandle() {

        // create a single count-down latch to be counted down once when the event is set
        latch = new CountDownLatch(1);
    }

    CountDownLatch getLatch() {

        return latch;
    }

    void setLatch(CountDownLatch latch) {

        this.latch = latch;
    }

    public void close() {
        dispose();
    }

    /**
     * Only marks the handle disposed; threads already waiting are not released.
     */
    @Override
    public void dispose() {
        disposed = true;
    }

    public boolean waitOne() {
        // a timeout of -1 waits without a time limit
        return waitFor(-1, false);
    }

    /**
     * Timeout is in milliseconds; -1 means no limit and anything lower throws. Returns whether the
     * event was signaled when the wait ended.
     */
    public boolean waitFor(int timeout, boolean exitContext) {

        if (timeout < -1) {
            throw new ArgumentOutOfRangeException2("timeout");
        }

        final int defaultMinimumBlockingTimeout = 1;

        synchronized (lockObject) {

            int count = 0;

            if (!signaled) {

                try {

                    if (timeout == -1) {
                        while (!signaled) {
                            lockObject.wait();
                        }
                        resetLatch();
                        return true;
                    } else {
                        // Object.wait(0) would block without limit, so a zero timeout is raised to
                        // 1 ms.
                        lockObject.wait((timeout == 0) ? defaultMinimumBlockingTimeout : timeout);
                        boolean release = signaled;
                        resetLatch();
                        return release;
                    }

                } catch (InterruptedException e) {
                    // wait() has already cleared the thread's interrupted flag when this is
                    // thrown.
                    throw new ThreadInterruptedException(e.getMessage());
                }
            } else {
                // non-waitable case when if already signaled
                resetLatch();
                return true;
            }
        }
    }

    /**
     * Called while lockObject is already held; Java monitors are reentrant, so this nested lock
     * does not block.
     */
    private void resetLatch() {

        synchronized (lockObject) {

            if (waiterCount == 0 && signaled) {
                // with no waiters, clear the signal and replace the latch with a fresh one
                signaled = false;
                setLatch(new CountDownLatch(1));
            }
        }
    }
}
