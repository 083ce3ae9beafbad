package com.belvovio.metadata.internal.asynctask;

import com.belvovio.metadata.internal.imaging.raster.drawing.internal.asyncops.CallbackAsyncOperation;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.asyncops.ComputationAsyncOperation;

/**
 * Each call creates a new wrapper, so two calls with the same callback give two separate
 * operations.
 */
public final class AsyncTasks {
    /// Wraps a callback in an <see cref="AsyncOperation"/> instance and returns it.
    ///
    /// <param name="callback">The API which should be wrapped.</param>
    ///
    /// <returns>An <see cref="AsyncOperation"/> wrapping the <paramref name="callback"/>.</returns>
    public static AsyncOperation fromCallback(CancelableAction callback)
    {
        return new CallbackAsyncOperation(callback);
    }

    /// Wraps an <see cref="AsyncComputation"/> in an <see cref="AsyncOperation"/> instance and returns it.
    ///
    /// <param name="computation">The API which should be wrapped.</param>
    ///
    /// <returns>An <see cref="AsyncOperation"/> wrapping the <paramref name="computation"/>.</returns>
    public static AsyncOperation fromComputation(final AsyncComputation computation)
    {
        return new ComputationAsyncOperation(computation);
    }
}
