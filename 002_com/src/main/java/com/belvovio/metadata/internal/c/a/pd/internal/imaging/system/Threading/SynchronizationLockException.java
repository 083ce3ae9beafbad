package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;

/// <summary>
/// The exception that is thrown for errors involving synchronization lock.
/// </summary>
public class SynchronizationLockException extends SystemException {
    ///
    /// Initializes a new instance of the <see cref="SynchronizationLockException"/> class with default props set.
    ///
    public SynchronizationLockException() {
        // Default message for a lock operation performed outside a synchronized block.
        super("Object synchronization method was called from an unsynchronized block of code.");
    }

    ///
    /// Initializes a new instance of the <see cref="SynchronizationLockException"/> class with a specified error message.
    ///
    /// <param name="message">The message that describes the error.</param>
    public SynchronizationLockException(String message) {
        super(message);
    }

    ///
    /// Initializes a new instance of the <see cref="SynchronizationLockException"/> class with a specified error message and a reference to the inner exception that is the cause of this exception.
    ///
    /// <param name="message">The error message string.</param>
    /// <param name="inner">The inner exception reference.</param>
    public SynchronizationLockException(String message, Throwable inner) {
        // Keeps inner as the cause so the original stack trace is preserved.
        super(message, inner);
    }
}
