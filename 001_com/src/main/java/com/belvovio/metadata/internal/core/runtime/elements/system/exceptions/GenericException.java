/*
 * General SystemError with an empty default message, an optional message, and an optional inner
 * exception typed as BaseException; getMessage only returns the inherited message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class GenericException extends SystemError {
    public GenericException() {
        super("");
    }

    public GenericException(String message, BaseException innerException) {
        super(message, innerException);
    }

    public GenericException(String message) {
        super(message, null);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
