package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;

/**
 * AsyncTask interface supports asynchronous pattern and controls an internal logic.
 */
public interface IAsyncTask extends Disposable, IAsyncResult {
    /**
     * Gets the current state of the task.
     */
    AsyncTaskProgress getProgress();

    /**
     * Gets a value indicating whether task is busy.
     */
    boolean isBusy();

    /**
     * Gets a value indicating whether task is canceled.
     */
    boolean isCanceled();

    /**
     * Gets a value indicating whether task is faulted.
     */
    boolean isFaulted();

    /**
     * Gets an error.
     */
    Throwable getError();

    /**
     * Gets the result value.
     */
    Object getResult();

    /**
     * Starts asynchronous task.
     */
    void runAsync();

    /**
     * Starts asynchronous task
     */
    void runAsync(int millisecondTimeout);

    /**
     * Cancels the execution of a task.
     */
    void cancel();
    /**
     * Aborts the execution of a task.
     */
    void abort();

    /**
     * Set progress callback.
     * @param progressCallback Progress callback.
     */
    void setProgressCallback(ProgressCallback progressCallback);

    /**
     * Set complete callback.
     * @param completeCallback Complete callback.
     */
    void setCompleteCallback(CompleteCallback completeCallback);
}
