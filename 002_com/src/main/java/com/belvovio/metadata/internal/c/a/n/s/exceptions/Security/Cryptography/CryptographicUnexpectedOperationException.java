/*
 * CryptographicException subtype whose constructors forward to the parent. The no-argument form
 * implicitly calls the parent's no-argument constructor and so gets its default message. The
 * (format, insert) form builds the text with au.a itself and passes only the result upward.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Security.Cryptography;

import com.belvovio.metadata.internal.c.a.n.i.al.au;

public class CryptographicUnexpectedOperationException extends CryptographicException {
    public CryptographicUnexpectedOperationException() {
    }

    public CryptographicUnexpectedOperationException(String message) {
        super(message);
    }

    public CryptographicUnexpectedOperationException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public CryptographicUnexpectedOperationException(String format, String insert) {
        super(au.a(format, new Object[]{insert}));
    }
}
