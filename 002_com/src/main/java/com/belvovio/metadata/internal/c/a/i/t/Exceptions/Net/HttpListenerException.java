/*
 * Win32Exception whose getMessage returns a message given at construction, falling back to the
 * text Win32Exception derives from the native error code.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.c.a.i.t.lQ.f;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class HttpListenerException extends Win32Exception
{
    /**
     * Set only by the two-argument constructor; it stays null otherwise, which selects the
     * fallback.
     */
    private String errorMessage;

    public HttpListenerException()
    {
        super(f.a());
    }

    public HttpListenerException(int errorCode)
    {
        super(errorCode);
    }

    public HttpListenerException(int errorCode, String message)
    {
        super(errorCode, message);
        this.errorMessage = message;
    }

    /**
     * Same value as getNativeErrorCode.
     */
    public int getErrorCode()
    {
        return super.getNativeErrorCode();
    }

    public String getMessage()
    {
        return this.errorMessage != null ? this.errorMessage : super.getMessage();
    }
}
