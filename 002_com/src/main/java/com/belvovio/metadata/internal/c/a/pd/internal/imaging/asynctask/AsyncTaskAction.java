package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

/**
 * AsyncTaskAction supports progress tracking.
 */
public interface AsyncTaskAction {
    /**
     * Runs action with the asynchronous task state.
     *
     * @param task Task.
     */
    void run(IAsyncTaskState task);
}
