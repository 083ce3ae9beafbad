/*
 * Illegal-state exception for asynchronous task errors, carrying only a message passed to its
 * base.
 */
package com.belvovio.metadata.internal.asynctask;

import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.IllegalStateException;

public class AsyncTaskException extends IllegalStateException {
    public AsyncTaskException(String message) {
        super(message);
    }
}
