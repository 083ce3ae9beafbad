/*
 * Exception for an int argument that is not a valid value of an enum type. Each constructor passes
 * its message up to ArgumentException, and the three-argument form also passes the parameter name.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.ComponentModel;

import com.belvovio.metadata.internal.c.a.n.i.al.au;
import com.belvovio.metadata.internal.c.a.n.i.al.az;
import com.belvovio.metadata.internal.c.a.n.s.exceptions.ArgumentException;

public class InvalidEnumArgumentException extends ArgumentException {
    private static final String ARGUMENT_MESSAGE_FORMAT = "The value of argument '{0}' ({1}) is invalid for Enum type '{2}'.";

    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String str) {
        super(str);
    }

    public InvalidEnumArgumentException(String str, Throwable th) {
        super(str, th);
    }

    /**
     * The message comes from au.a, given the template and an array of paramName, the boxed
     * invalidValue and enumclass, in the order of placeholders {0} to {2}. paramName is also
     * handed to the base constructor as its own argument.
     */
    public InvalidEnumArgumentException(String paramName, int invalidValue, az enumclass) {
        super(au.a("The value of argument '{0}' ({1}) is invalid for Enum type '{2}'.", new Object[]{paramName, Integer.valueOf(invalidValue), enumclass}), paramName);
    }
}
