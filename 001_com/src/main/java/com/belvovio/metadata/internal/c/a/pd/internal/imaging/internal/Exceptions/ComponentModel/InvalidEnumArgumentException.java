/*
 * Builds argument exceptions for an int value that is not valid for an enum type. The
 * three-argument constructor fills a fixed template; the others pass a caller's message, or a
 * fixed default text, straight to ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

public class InvalidEnumArgumentException extends ArgumentException {
    private static final String messageTemplate = "The value of argument '{0}' ({1}) is invalid for Enum '{2}'.";

    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String message) {
        super(message);
    }

    public InvalidEnumArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidEnumArgumentException(String argumentName, int invalidValue, TypeDescriptor enumClass) {
        // The template's {0}, {1} and {2} take the argument name, the bad value and
        // enumClass.getName(). argumentName is also passed on its own as the second superclass
        // argument, and a null enumClass throws NullPointerException here.
        super(StringHelper.format(messageTemplate, argumentName, invalidValue, enumClass.getName()), argumentName);
    }
}
