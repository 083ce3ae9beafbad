/*
 * Signals that a custom attribute's binary form could not be read, as a FormatException; the
 * no-argument constructor supplies a standard message, and the others pass the caller's message
 * and cause through.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Reflection;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.FormatException;

public class CustomAttributeFormatException extends FormatException {
    public CustomAttributeFormatException() {
        super("Binary format of the specified custom attribute was invalid.");
    }

    public CustomAttributeFormatException(String message) {
        super(message);
    }

    public CustomAttributeFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
