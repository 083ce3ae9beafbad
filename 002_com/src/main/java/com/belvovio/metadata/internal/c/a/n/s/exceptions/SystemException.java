/*
 * The base for most exceptions here. Each of its constructors stores the same fixed error code
 * through setErrorCode, so getHResult returns that code unless a later call replaces it.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class SystemException extends Exception {
    public SystemException() {
        super("System error.");
        super.setErrorCode(-2146233087);
    }

    public SystemException(String message) {
        super(message);
        super.setErrorCode(-2146233087);
    }

    public SystemException(String message, Throwable cause) {
        super(message, cause);
        super.setErrorCode(-2146233087);
    }

    public SystemException(Throwable cause) {
        super(cause);
        super.setErrorCode(-2146233087);
    }
}
