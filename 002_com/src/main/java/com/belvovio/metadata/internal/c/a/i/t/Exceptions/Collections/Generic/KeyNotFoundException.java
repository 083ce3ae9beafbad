/*
 * Exception for a lookup whose key is absent; the no-argument constructor supplies a fixed default
 * message, while the others hand message and cause unchanged to SystemException.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Collections.Generic;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class KeyNotFoundException extends SystemException {
    public KeyNotFoundException() {
        super("The given key was not present in the dictionary.");
    }

    public KeyNotFoundException(String message) {
        super(message);
    }

    public KeyNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
