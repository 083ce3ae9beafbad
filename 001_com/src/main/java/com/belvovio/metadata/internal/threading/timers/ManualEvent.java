package com.belvovio.metadata.internal.threading.timers;

/**
 * Represents thread synchronization events.
 *
 */
public class ManualEvent extends EventWaitHandle {

    /**
     * With waiterCount 0, a wait that returns while signaled clears the signal again; any other
     * count leaves it set until reset().
     */
    public ManualEvent(boolean signaled, int waiterCount) {

        super();

        this.signaled = signaled;
        this.waiterCount = waiterCount;
    }

    public boolean reset() {

        synchronized (lockObject) {
            signaled = false;
        }

        return true;
    }

    public boolean set() {

        synchronized (lockObject) {
            // if already signalled, all to-be-waiting threads will not wait
            // however, if some of them are already waiting, then release them from waiting
            signaled = true;
            lockObject.notifyAll();

            // count down the current latch as the event is signaled
            getLatch().countDown();
        }

        return true;
    }
}
