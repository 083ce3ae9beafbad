package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TimeSpan;

/**
 * This class represents a progress state.
 * Used to track task progress.
 */
public class AsyncTaskProgress {
    /**
     * Time duration of this object's lifetime
     */
    public final TimeSpan Duration = new TimeSpan();

    /*package*/ AsyncTaskProgress(int percentage, TimeSpan duration) {
        // The duration is copied into this object's own TimeSpan, so later changes to the caller's
        // instance do not show here.
        duration.copyTo(this.Duration);
	    this.ProgressPercentage = percentage;
	}

	/**
	 * Ticks are turned into a TimeSpan first; the percentage is stored as given, with no clamping
	 * to 0..100.
	 */
	public AsyncTaskProgress(int percentage, long timeTicks) {
		this(percentage, TimeSpan.fromTicks(timeTicks));
	}

    /**
     * Gets progress percentage. Value range is 0..100.
     */
    public final int ProgressPercentage;

    public static AsyncTaskProgress create(int percentage, TimeSpan duration) {
        return new AsyncTaskProgress(percentage, duration);
    }
}
