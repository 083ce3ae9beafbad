package com.belvovio.metadata.internal.threading.timers;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Cancels the unfinished pending tasks when the executor is garbage collected.
 */
class ScheduledExecutor extends ScheduledThreadPoolExecutor {

    /**
     * Every task left here is cancelled when the executor is finalized; 1000 is only the initial
     * table capacity.
     */
    private HashMap<Object, BlobFunction> pendingTasks = new HashMap<>(1000);

    public ScheduledExecutor(int poolSize) {

        super(poolSize);
    }

    /**
     * Do not call explicitly unless it is really necessary -
     * in order to be called by the garbage collector!
     */
    @Override
    protected void finalize() {

        // cancel and clear the unfinished pending tasks from the pool if any
        for (BlobFunction task : pendingTasks.values())
            task.cancel();

        pendingTasks.clear();

        super.finalize();
    }
}
