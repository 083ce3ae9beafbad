/*
 * Holds the exception given at construction and returns it as is; null is not checked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

public class ThreadExceptionEventArgs {
    Exception exception;

    public Exception getException() {
        return exception;
    }

    public ThreadExceptionEventArgs(Exception t) {
        this.exception = t;
    }
}
