package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.SystemException2;

/**
 * Runtime Exception that is thrown when a Thread is interrupted.
 */

public class ThreadInterruptedException2 extends SystemException2 {
    /** Default message thrown on Thread interruption */
    public ThreadInterruptedException2() {
        // Used when there is no interruption message to pass on.
        super("Thread interrupted");
    }

    /**
     * Construct exception with a custom message
     * 
     * @param message
     *            to return
     */
    public ThreadInterruptedException2(String message) {
        // Thread.sleep and WaitHandle2.waitOne pass the InterruptedException message here.
        super(message);
    }
}
