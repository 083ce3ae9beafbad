/*
 * Base for most errors here: each constructor passes the message and optional cause on, then
 * stores the same fixed error code through setErrorCode.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class SystemError extends BaseException {

    public SystemError() {
        super("System error.");
        super.setErrorCode(-2146233087);
    }

    public SystemError(String message) {
        super(message);
        super.setErrorCode(-2146233087);
    }

    public SystemError(String message, Throwable cause) {
        super(message, cause);
        super.setErrorCode(-2146233087);
    }
}
