/*
 * Root unchecked exception of this hierarchy. It adds an integer error code that subclasses set
 * through setErrorCode, and an inner-exception accessor that simply returns the cause. Its
 * toString joins the class, the message, the cause and every stack frame into one string.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lp.ac;
import com.belvovio.metadata.internal.c.a.i.t.lp.bc;
import com.belvovio.metadata.internal.c.a.i.t.qt.d;

public class Exception extends RuntimeException {
    private static final String DEFAULT_MESSAGE = "Exception of type System.Exception was thrown.";

    /**
     * Package-visible error code that is 0 until setErrorCode or setHResult runs. SystemException
     * sets it in each of its constructors.
     */
    int _HResult;

    public Exception() {
        super(DEFAULT_MESSAGE);
    }

    public Exception(String message) {
        super(message);
    }

    public Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public Exception(Throwable cause) {
        super(cause);
    }

    public Throwable getInnerException() {
        return this.getCause();
    }

    public bc getType() {
        return d.a(this.getClass());
    }

    /**
     * Writes the same field as setHResult; subclass constructors call this one.
     */
    protected void setErrorCode(int hr) {
        this.setHResult(hr);
    }

    protected int getHResult() {
        return _HResult;
    }

    protected void setHResult(int value) {
        _HResult = value;
    }

    @Override
    public String toString() {
        String message = this.getMessage();
        // A null or empty message leaves only the class text, so no dangling colon appears.
        String value = (message != null && message.length() > 0) ? this.getClass().toString() + ": " + message : this.getClass().toString();

        if (this.getCause() != null) {
            // The cause's own toString is nested in, followed by ac.a and an end-of-inner marker
            // that separates it from this exception's frames.
            value = value + " ---> " + this.getCause().toString() + ac.a + "   --- End of inner exception stack trace ---";
        }

        // Each frame is appended after ac.a, one per frame, so the output grows with stack depth.
        if (this.getStackTrace() != null && this.getStackTrace().length > 0) {
            for (StackTraceElement itm : this.getStackTrace()) {
                value = value + ac.a + itm.toString();
            }
        }

        return value;
    }
}
