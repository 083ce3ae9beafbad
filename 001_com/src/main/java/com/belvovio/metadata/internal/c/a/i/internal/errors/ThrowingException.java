/*
 * Constructing this type always throws, so no instance ever exists; the thrown object is the base
 * IllegalStateException, which a catch clause for ThrowingException alone will not catch.
 */
package com.belvovio.metadata.internal.c.a.i.internal.errors;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.Exceptions.IllegalStateException;

/**
 * Exception type whose constructor never completes.
 *
 */
public class ThrowingException extends IllegalStateException {
    
    /**
     * Always throws an {@link IllegalStateException} with the given message.
     *
     * @param message Failure message
     */
    public ThrowingException(String message) {
        throw new IllegalStateException(message);
    }
}
