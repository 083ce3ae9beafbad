/*
 * An argument error that can carry the name of the offending parameter. getMessage adds that name
 * on a second line when it is present. A call with a String second argument picks the paramName
 * constructor, not the cause one. With a literal null second argument, the (String, String) and
 * (String, Throwable) overloads are ambiguous and the call does not compile.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

import com.belvovio.metadata.internal.c.a.n.i.al.au;

public class ArgumentException  extends SystemException
{
    private final static String DEFAULT_MESSAGE = "Value does not fall within the expected range.";
    private final static String PARAM_NAME_FORMAT = "Parameter name: {0}";
    
    private String paramName;
    public ArgumentException()
    {
        super(DEFAULT_MESSAGE);
    }
    public ArgumentException(String message)
    {
        super(message);
    }
    
    public ArgumentException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public ArgumentException(String message, String paramName)
    {
        super(message);
        
        this.paramName = paramName;
    }
    
    public ArgumentException(String message, String paramName, Throwable cause)
    {
        super(message, cause);
        
        this.paramName = paramName;
    }
    
    public String getMessage()
    {
        // A null or empty paramName leaves the base message unchanged. Otherwise a newline and the
        // PARAM_NAME_FORMAT pattern, filled by au.a with paramName, are appended.
        if (paramName != null && paramName.length() > 0)
            return super.getMessage() + "\n" + au.a(PARAM_NAME_FORMAT, new Object[]{paramName});
        else
            return super.getMessage();
    }
    
    public String getParamName()
    {
        return this.paramName;
    }
 }
