/*
 * Application-level error built directly on BaseException rather than SystemError, so it gets no
 * SystemError error code; a message and a cause can be supplied.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class ApplicationException2 extends BaseException {
    public ApplicationException2() {
        super("ApplicationException");
    }

    public ApplicationException2(String message) {
        super(message);
    }

    public ApplicationException2(String message, Throwable cause) {
        super(message, cause);
    }
}
