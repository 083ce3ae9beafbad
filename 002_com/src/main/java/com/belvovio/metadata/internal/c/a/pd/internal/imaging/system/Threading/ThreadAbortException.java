package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/**
 * The exception that is thrown in a thread upon calling abort on that thread.
 * Used for canceling operation.
 */
@SerializableAttribute
public final class ThreadAbortException extends SystemException {
    /**
     * Package-private, so only code in this package can create it.
     */
    ThreadAbortException() {
        super("Thread was being aborted");
    }

    /**
     * Reads the reason stored on the calling thread's wrapper, not on the Thread instance that
     * abort was called on.
     */
    public Object getExceptionState() {
        return Thread.getCurrentThread().get_AbortReason();
    }
}
