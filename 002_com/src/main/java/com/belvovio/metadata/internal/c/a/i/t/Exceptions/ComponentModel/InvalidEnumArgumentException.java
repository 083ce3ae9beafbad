/*
 * Argument exception for an invalid enum value, whose three-argument constructor builds the
 * message from a template and also records the offending argument name.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.ComponentModel;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.t.lp.aV;
import com.belvovio.metadata.internal.c.a.i.t.lp.bc;

public class InvalidEnumArgumentException extends ArgumentException {
    private static final String MESSAGE_FORMAT = "The value of argument '{0}' ({1}) is invalid for Enum '{2}'.";

    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String message) {
        super(message);
    }

    public InvalidEnumArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Template slots {0}, {1} and {2} take, in order, the argument name, the boxed value and
     * enumClass.u(); a null enumClass throws NullPointerException here.
     */
    public InvalidEnumArgumentException(String argumentName, int invalidValue, bc enumClass) {
        super(aV.a(MESSAGE_FORMAT, new Object[]{argumentName, Integer.valueOf(invalidValue), enumClass.u()}),
                argumentName);
    }
}
