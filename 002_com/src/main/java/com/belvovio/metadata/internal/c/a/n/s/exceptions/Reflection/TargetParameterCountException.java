/*
 * ApplicationException subtype for a count of supplied parameters that does not match the expected
 * count. Without arguments it uses a fixed message saying exactly that.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Reflection;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.ApplicationException;

public class TargetParameterCountException extends ApplicationException {
    public TargetParameterCountException() {
        super("Number of parameters specified does not match the expected number.");
    }

    public TargetParameterCountException(String message) {
        super(message);
    }

    public TargetParameterCountException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
