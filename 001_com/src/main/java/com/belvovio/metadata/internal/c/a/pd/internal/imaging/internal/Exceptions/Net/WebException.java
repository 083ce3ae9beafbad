/*
 * Represents a failed network operation carrying a WebExceptionStatus code and, optionally, the
 * WebResponse that was received.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.WebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

@ApiAttribute
public class WebException extends InvalidOperationException {

    private WebResponse response;
    /**
     * Constructors that take no status keep UnknownError (16), so getStatus reports Success only
     * when it is passed in explicitly.
     */
    private int status = WebExceptionStatus.UnknownError;

    public WebException(){}

    public WebException(String message) { super(message);}

    public WebException(String message, RuntimeException innerException) { super(message, innerException);}

    public WebException(String message, int status) {
        super(message);
        this.status = status;
    }

    public WebException(String message, RuntimeException innerException, int status) {
        super(message, innerException);
        this.status = status;
    }

    public WebException(String message,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception innerException,
            int status, WebResponse response) {
        super(message, innerException);
        this.status = status;
        // Only this constructor sets response; every other one leaves it null, so callers of
        // getResponse must handle null.
        this.response = response;
    }

    public WebResponse getResponse(){return response;}

    public int getStatus() {return status;}
}
