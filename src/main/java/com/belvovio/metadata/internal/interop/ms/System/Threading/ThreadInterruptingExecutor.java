/*
 * Scheduled executor holding a map of this package's Thread wrappers; finalize interrupts each
 * mapped thread and empties the map before handing over to ScheduledThreadPoolExecutor's own
 * finalize.
 */
package com.belvovio.metadata.internal.interop.ms.System.Threading;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

class ThreadInterruptingExecutor extends ScheduledThreadPoolExecutor {
    private HashMap<Object, Thread> threads = new HashMap<Object, Thread>(1000);

    public ThreadInterruptingExecutor(int poolSize) {
        super(poolSize);
    }

    @Override
    protected void finalize() {
        for (Thread t : threads.values()) {
            t.interrupt();
        }
        threads.clear();
		super.finalize();
	}
}
