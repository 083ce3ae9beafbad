/*
 * SystemException subtype for failed cryptographic operations, and the parent of
 * CryptographicUnexpectedOperationException.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Security.Cryptography;

import com.belvovio.metadata.internal.c.a.n.i.al.au;
import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class CryptographicException extends SystemException {
    private static final String DEFAULT_MESSAGE = "Error occurred during a cryptographic operation.";

    public CryptographicException() {
        super(DEFAULT_MESSAGE);
    }

    public CryptographicException(int hr) {
    }

    public CryptographicException(String message) {
        super(message);
    }

    public CryptographicException(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * The message is whatever au.a returns for format and a one-element array holding insert.
     * Using one element means only a {0} placeholder lines up with a value.
     */
    public CryptographicException(String format, String insert) {
        super(au.a(format, new Object[]{insert}));
    }
}
