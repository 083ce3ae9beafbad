/*
 * Reports a failure raised by an external component, with a numeric error code stored through the
 * base's setErrorCode. Three constructors set the same fixed default code; only the (message,
 * errorCode) constructor takes a code from the caller. getErrorCode answers with the base's
 * HResult value.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Runtime.InteropServices;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.SystemException;

public class ExternalException extends SystemException {

    private static final String DEFAULT_MESSAGE = "External component has thrown an exception.";

    public ExternalException() {
        super(DEFAULT_MESSAGE);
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
