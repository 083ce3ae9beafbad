package com.aspose.psd.internal.Exceptions.Net;

import com.aspose.psd.internal.Exceptions.FormatException;
import com.aspose.psd.p.i;

/**
 * The exception that is thrown when there is an error with an
 * HTTP cookie.
 */
@i
public class CookieException extends FormatException {

    /**
     * No message is passed on, so the base type decides the default text.
     */
    public CookieException() {
    }

    public CookieException(String msg) {
        super(msg);
    }

    /**
     * The inner exception must be this library's Exception type, not any Throwable.
     */
    public CookieException(String msg, com.aspose.psd.internal.Exceptions.Exception e) {
        super(msg, e);
    }
}
