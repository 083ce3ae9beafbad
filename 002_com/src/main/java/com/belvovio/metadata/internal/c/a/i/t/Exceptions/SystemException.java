/*
 * Middle layer of the hierarchy that stamps the same fixed error code in all four constructors.
 * Every subclass therefore starts with that code unless it sets another one.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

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
