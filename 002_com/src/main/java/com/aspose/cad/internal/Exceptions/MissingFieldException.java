package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.T.i;

/**
 * The exception that is thrown when there is an attempt to dynamically access a field that does not exist.
 *
 */
public class MissingFieldException extends MissingMemberException
{
    /**
     * ctor
     */
    public MissingFieldException()
    {
        super("Attempted to access a non-existing field.");
    }

    /**
     * ctor
     *
     * @param    message the message
     */
    public MissingFieldException(String message)
    {
        super(message);
    }

    /**
     * ctor
     *
     * @param    message the message
     * @param    inner the inner
     */
    public MissingFieldException(String message, Throwable inner)
    {
        super(message, inner);
    }

    /**
     * ctor
     *
     * @param    className the class name
     * @param    fieldName the field name
     */
	public MissingFieldException(String className, String fieldName)
	{
		// This constructor leaves the message null; getMessage builds the text from className and
		// memberName instead.
		this.className = className;
		this.memberName = fieldName;
	}
	
	@Override
    public String getMessage()
	{
        // With no className, the plain message from the other constructors is used.
        if(className==null) return super.getMessage();
		String u = i.g();
		String v = "Field '{0}' not found.";
		// When memberName is null the placeholder gets no argument, so the text depends on how
		// aW.a handles a missing {0}.
		java.lang.Object[] parameters = className != null && memberName != null
				? new java.lang.Object[]{className + "." + memberName}
				: new java.lang.Object[]{};
        return aW.a(u, v, parameters);
	}    
}
