package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

/**
 * Represents a method that will handle the task progress event.
 */
public interface ProgressCallback {
    /**
     * Handles task progress.
     * @param percentage Progress percentage. The value is from 0 to 100.
     */
    void progress(int percentage);
}
