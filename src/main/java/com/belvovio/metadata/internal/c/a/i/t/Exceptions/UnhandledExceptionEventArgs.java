/*
 * Holds a thrown object, typed as Object, and a boolean terminating flag. Both are set in the
 * constructor, and this class offers only getters for them.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

public class UnhandledExceptionEventArgs {
    private Object exception;
    private boolean terminating;

    public UnhandledExceptionEventArgs(Object exception, boolean terminating) {
        this.exception = exception;
        this.terminating = terminating;
    }

    public Object getException() {
        return exception;
    }

    public boolean isTerminating() {
        return terminating;
    }
}
