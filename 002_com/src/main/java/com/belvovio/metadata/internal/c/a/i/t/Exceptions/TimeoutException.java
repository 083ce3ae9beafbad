/*
 * SystemException for timeouts. Each constructor overwrites the parent's error code with
 * TIMEOUT_HRESULT after the parent constructor runs, so getHResult reports the timeout code.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

public class TimeoutException extends SystemException {
    private static final int TIMEOUT_HRESULT = -2146233083;

    public TimeoutException() {
        super("timeout");
        super.setErrorCode(TIMEOUT_HRESULT);
    }

    public TimeoutException(String message) {
        super(message);
        super.setErrorCode(TIMEOUT_HRESULT);
    }

    public TimeoutException(String message, Exception innerException) {
        super(message, innerException);
        super.setErrorCode(TIMEOUT_HRESULT);
    }
}
