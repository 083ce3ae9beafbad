/*
 * SystemException subtype for failures reported by an external component, carrying an integer
 * error code. Every constructor sets that code with setErrorCode. The first three use the same
 * fixed value as the no-argument form, and only the (message, errorCode) form lets the caller pick
 * it. getErrorCode reads the code back through the base class's getHResult.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Runtime.InteropServices;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class ExternalException extends SystemException {
    private static final String DEFAULT_MESSAGE = "External component has thrown an exception.";

    public ExternalException() {
        super("External component has thrown an exception.");
        // E_FAIL (0x80004005)
        super.setErrorCode(-2147467259);
    }

    public ExternalException(String message) {
        super(message);
        super.setErrorCode(-2147467259);
    }

    public ExternalException(String message, Throwable cause) {
        super(message, cause);
        super.setErrorCode(-2147467259);
    }

    public ExternalException(String message, int errorCode) {
        super(message);
        super.setErrorCode(errorCode);
    }

    public int getErrorCode() {
        return super.getHResult();
    }
}
