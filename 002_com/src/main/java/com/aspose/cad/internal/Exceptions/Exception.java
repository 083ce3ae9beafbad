/*
 * Runtime exception base that carries a message, an optional cause and an integer result code.
 * toString builds a text report: the class name, the message if it is not empty, the cause's own
 * text followed by an end marker, and then one entry per stack frame, each prefixed by ac.a.
 */
package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.ac;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;

/**
 * Class Exception.
 */
public class Exception extends RuntimeException 
{
    
    /**
     * Stays zero until setHResult or setErrorCode assigns it; getHResult reads it back.
     */
    int _HResult;
        
    private static final String DEFAULT_MESSAGE = "Exception of type System.Exception was thrown.";

    /**
     * ctor
     */
    public Exception()
    {
        super(DEFAULT_MESSAGE);
    }

    /**
     * ctor
     *
     * @param message the message
     */
    public Exception(String message)
    {
        super(message);
    }

    /**
     * ctor
     *
     * @param message the message
     * @param cause the cause
     */
    public Exception(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * ctor
     *
     * @param cause the cause
     */
    public Exception(Throwable cause)
    {
        super(cause);
    }
    
    public Throwable getInnerException()
    {
        return this.getCause();
    }    
    
    public bd getType()
    {
        return d.a(getClass());
    }
        
    /**
     * Same effect as setHResult, since both write _HResult.
     */
    protected void setErrorCode(int hr) { setHResult(hr); }

    /**
     * Gets Hresult
     *
     * @return Hresult
     */
    protected int getHResult() { return _HResult; }

    /**
     * Sets Hresult
     *
     * @param    value    the value
     *
     */
    protected void setHResult(int value) { _HResult = value; }
    
    @Override
    public String toString()
    {
        String result;
        String message = getMessage();
        // An empty message is treated like a null one, so the report shows only the class name.
        if (message != null && message.length() > 0)
        {
            result = getClass().toString() + ": " + message;
        }
        else
        {
            result = getClass().toString();
        }

        if (getCause() != null)
        {
            result += " ---> " + getCause().toString() + ac.a + "   --- End of inner exception stack trace ---";
        }

        // Frames are appended by string concatenation, so a deep stack builds one new string per
        // frame.
        if (getStackTrace() != null && getStackTrace().length > 0)
        {
            for (StackTraceElement stackTraceElement : getStackTrace())
            {
                result += ac.a + stackTraceElement.toString();
            }
        }

        return result;
    }        
}
