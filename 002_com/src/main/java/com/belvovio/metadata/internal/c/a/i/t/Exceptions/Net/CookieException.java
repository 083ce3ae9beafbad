/*
 * Format exception for cookie errors; its inner exception must be the library's own Exception
 * type, and the no-argument constructor relies on FormatException's no-argument constructor.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class CookieException extends FormatException {
    public CookieException() {
    }

    public CookieException(String msg) {
        super(msg);
    }

    public CookieException(String msg, com.belvovio.metadata.internal.c.a.i.t.Exceptions.Exception innerException) {
        super(msg, innerException);
    }
}
