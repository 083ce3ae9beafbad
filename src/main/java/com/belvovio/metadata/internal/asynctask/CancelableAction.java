package com.belvovio.metadata.internal.asynctask;

/**
 * The token only reports cancellation; run has to check it and return on its own.
 */
public interface CancelableAction {
    /// <summary>
    /// Implements an API which can be cancelled.
    /// </summary>
    /// <param name="cancellationToken">A token which the callback can check for cancellation.</param>
    void run(CancellationToken cancellationToken);
}
