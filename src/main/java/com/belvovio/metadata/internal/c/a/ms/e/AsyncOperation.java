package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The base of a delegate that can run asynchronously: its begin method starts the work through
 * {@code AsyncRunner}, the work pushes its result here, and its end method waits for the work and
 * reads the result back.
 */
public abstract class AsyncOperation {
    private volatile Object result;

    /** Names the method that the delegate stands for. */
    public String getDelegateId() {
        return getClass().getName();
    }

    protected final void pushResult(Object value) {
        result = value;
    }

    protected final Object peekResult() {
        return result;
    }
}
