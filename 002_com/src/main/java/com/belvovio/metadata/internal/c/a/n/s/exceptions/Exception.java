/*
 * The base runtime exception for this package's exception types. It adds an inner-exception
 * accessor, a stored integer error code and a multi-line toString. The code lives in hResult, is 0
 * by default, and is written through setErrorCode, which SystemException calls in each of its
 * constructors.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

import com.belvovio.metadata.internal.c.a.n.i.al.I;
import com.belvovio.metadata.internal.c.a.n.i.al.az;
import com.belvovio.metadata.internal.c.a.n.i.cu.e;

public class Exception extends RuntimeException {
    private final static String DEFAULT_MESSAGE = "Exception of type System.Exception was thrown.";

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
        return getCause();
    }

    public az getType() {
        return e.a(this.getClass());
    }

    /**
     * Goes through setHResult, so a subclass that overrides setHResult also sees error codes set
     * this way.
     */
    protected void setErrorCode(int errorCode) {
        this.setHResult(errorCode);
    }

    /**
     * Package-private; stays 0 until setErrorCode or setHResult runs.
     */
    int hResult;

    protected int getHResult() {
        return this.hResult;
    }

    protected void setHResult(int errorCode) {
        this.hResult = errorCode;
    }

    public String toString() {
        // Class.toString adds the prefix "class ", so new Exception("x") prints "class " plus the
        // fully qualified name, then ": x".
        String exceptionTypeName = this.getClass().toString();
        String message = this.getMessage();
        String errorStr;
        if ((message != null) && message.length() > 0) {
            errorStr = exceptionTypeName + ": " + message;
        } else {
            errorStr = exceptionTypeName;
        }

        // Calls the cause's own toString, so a chain of these exceptions nests each level with its
        // own end marker.
        if (getCause() != null) {
            errorStr += " ---> " + getCause().toString() + I.a +
                    "   --- End of inner exception stack trace ---";
        }

        if (this.getStackTrace() != null && this.getStackTrace().length > 0) {
            for (StackTraceElement s : this.getStackTrace()) {
                // Each stack frame is added after an I.a separator, in the order getStackTrace
                // returns them.
                errorStr += I.a + s.toString();
            }
        }
        return errorStr;
    }
}
