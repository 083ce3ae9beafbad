package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.SystemException;

/**
 * The exception that is thrown when the key specified for accessing an element in a collection does not match any key in the collection.
 */
public class KeyNotFoundException extends SystemException {
    public KeyNotFoundException() {
        // Default message used when no message is given.
        super("The given key was not present in the dictionary.");
    }

    public KeyNotFoundException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause attached.
     */
    public KeyNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
