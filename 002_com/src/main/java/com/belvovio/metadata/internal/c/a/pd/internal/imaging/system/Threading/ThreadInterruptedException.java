package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/**
 * The exception that is thrown when a thread is interrupted while it is in a
 * waiting state.
 */
@SerializableAttribute
public class ThreadInterruptedException extends SystemException {
    /**
     * Initializes a new instance of the ThreadInterruptedException class,
     * setting the Message property of the new instance to a system-supplied
     * message that describes the error.
     */
    public ThreadInterruptedException() {
        // Default message, used by the join overloads when the wait is interrupted.
        super("Thread interrupted");
    }

    /**
     * Initializes a new instance of the ThreadInterruptedException class,
     * setting the message to msg.
     *
     * @param msg A String describing the error.
     */
    public ThreadInterruptedException(String msg) {
        // The sleep overloads pass the Java InterruptedException message here, and
        // Throwable.getMessage can return null.
        super(msg);
    }
    /**
     * Initializes a new instance of the ThreadInterruptedException class,
     * setting a message informing the caller that the thread is interrupted ie
     * is in a WaitSleepJoin state, to msg.
     *
     * @param message Message informing that a thread interrupted exception
     * occurred.
     * @param innerException Original exception that wraps the
     * ThreadInterruptedException.
     */
    public ThreadInterruptedException(String message,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception innerException) {
        // Keeps innerException as the cause, so the exception that led to the interrupt report is
        // not lost.
        super(message, innerException);
    }
}
