package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncActionTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncFuncTask;

/**
 * Async task static builder.
 */
public final class AsyncTask {
    /**
     * Creates asyncronous action task with reporting
     */
    public static IAsyncTask create(AsyncTaskAction action) {
        // Each call builds a new task object wrapping the action; nothing is started here.
        return new AsyncActionTask(action);
    }

    /**
     * Creates asyncronous function task with reporting
     */
    public static IAsyncTask create(AsyncTaskFunc func) {
        // Same as the action overload, but the wrapped function's return value becomes the task
        // result.
        return new AsyncFuncTask(func);
    }
}
