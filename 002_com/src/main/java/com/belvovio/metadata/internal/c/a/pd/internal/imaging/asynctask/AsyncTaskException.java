package com.belvovio.metadata.internal.c.a.pd.internal.imaging.asynctask;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * Represents Imaging asynchronous task exception.
 */
public class AsyncTaskException extends Exception {
    /**
     * Initializes a new instance of the {@link AsyncTaskException} class.
     *
     * @param message Error message.
     */
    public AsyncTaskException(String message) {
        // Only a message is kept; there is no constructor taking a cause.
        super(message);
    }
}
