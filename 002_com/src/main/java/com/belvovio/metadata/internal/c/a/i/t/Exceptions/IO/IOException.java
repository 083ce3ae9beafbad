/*
 * Base I/O exception extending SystemException; the no-argument constructor supplies a generic
 * default message and the others forward message and cause unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class IOException extends SystemException {
    public IOException() {
        super("I/O error occurred.");
    }

    public IOException(String message) {
        super(message);
    }

    public IOException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
