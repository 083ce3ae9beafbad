/*
 * Invalid-operation exception for web requests that carries a WebExceptionStatus code and
 * optionally a cW response; constructors without a status leave it at UnknownError.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.i.t.lF.cW;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class WebException extends InvalidOperationException {
    private cW response;
    /**
     * Defaults to UnknownError, value 16; any int is accepted, since constructors do not check it
     * against the defined constants.
     */
    private int status = WebExceptionStatus.UnknownError;

    public WebException() {
        super();
    }

    public WebException(String message) {
        super(message);
    }

    public WebException(String message, RuntimeException innerException) {
        super(message, innerException);
    }

    public WebException(String message, int status) {
        super(message);
        this.status = status;
    }

    public WebException(String message, RuntimeException innerException, int status) {
        super(message, innerException);
        this.status = status;
    }

    /**
     * The only constructor that sets response, so elsewhere getResponse returns null; its inner
     * exception is the library's Exception type.
     */
    public WebException(String message, com.belvovio.metadata.internal.c.a.i.t.Exceptions.Exception innerException,
            int status, cW response) {
        super(message, innerException);
        this.status = status;
        this.response = response;
    }

    public cW getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }
}
