/*
 * Signals that a call was given a different number of parameters than the target expects; the
 * no-argument constructor fills in a standard message, and the others forward message and cause to
 * ApplicationException.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Reflection;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.ApplicationException;

public class TargetParameterCountException extends ApplicationException {
    public TargetParameterCountException() {
        super("Number of parameters specified does not match the expected number.");
    }

    public TargetParameterCountException(String message) {
        super(message);
    }

    public TargetParameterCountException(String message, Throwable cause) {
        super(message, cause);
    }
}
