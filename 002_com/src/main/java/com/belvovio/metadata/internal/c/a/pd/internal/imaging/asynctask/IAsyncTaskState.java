package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

/**
 * This interface represents a task state and uses to control the task execution process.
 */
public interface IAsyncTaskState {
    /**
     * Gets a flag that indicates cancellation was requested for this task.
     * @return Value 'true' if cancellation has been requested for this task; otherwise, 'false'.
     */
    boolean isCanceled();

    /**
     * Gets the progress.
     * @return An {@link AsyncTaskProgress} instance.
     */
    AsyncTaskProgress getProgress();

    /**
     * Sets the progress.
     * @param percentage Progress percentage. The value should be from 0 to 100.
     */
    void setProgress(int percentage);
}
