package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

/**
 * Represents the method that will handle the completion task event.
 */
public interface CompleteCallback {
    /**
     * Handles task completion.
     */
    void run(IAsyncTask sender, boolean success, Throwable error);
}
