package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.T.i;

/**
 * The exception that is thrown when there is an attempt to dynamically access a method that does not exist.
 *
 */
public class MissingMethodException extends MissingMemberException
{
    /**
     * ctor
     */
    public MissingMethodException()
    {
        super("Attempted to access a missing method.");
    }

    /**
     * ctor
     *
     * @param    message the message
     */
    public MissingMethodException(String message)
    {
        super(message);
    }

    /**
     * ctor
     *
     * @param    message the message
     * @param    inner the inner exception
     */
    public MissingMethodException(String message, Throwable inner)
    {
        super(message, inner);
    }

    /**
     * ctor
     *
     * @param    className the class name
     * @param    methodName the method name
     */
	public MissingMethodException(String className, String methodName)
	{
		// methodName goes into the memberName field inherited from MissingMemberException.
		this.className = className;
		this.memberName = methodName;
	}
	
	/**
	 * Return the message for current exception 
	 */
	@Override
    public String getMessage()
	{
        // Only the (className, methodName) constructor sets className; the other constructors keep
        // their given message.
        if(className==null) return super.getMessage();
		String u = i.g();
		String v = "Method '{0}' not found.";
		// A null methodName passes an empty argument array to the formatter.
		java.lang.Object[] parameters = className!= null && memberName != null
				? new java.lang.Object[]{className + "." + memberName}
				: new java.lang.Object[]{};
        return aW.a(u, v, parameters);
	}    
}
