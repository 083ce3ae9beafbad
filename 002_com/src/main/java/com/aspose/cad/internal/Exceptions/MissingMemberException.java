package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.T.i;

/**
 * The exception that is thrown when there is an attempt to dynamically access a class member that does not exist or that is not declared as public.
 *
 *
 */
public class MissingMemberException extends MemberAccessException
{
    /**
     * ctor
     */
    public MissingMemberException()
    {
        super("Attempted to access a missing member.");
    }

    /**
     * ctor
     *
     * @param    message the message
     */
    public MissingMemberException(String message)
    {
        super(message);
    }

    /**
     * ctor
     *
     * @param    message the message
     * @param    inner the inner
     */
    public MissingMemberException(String message, Throwable inner)
    {
        super(message, inner);
    }

    /**
     * ctor
     *
     * @param    className the class name
     * @param    memberName the member name
     */
	public MissingMemberException(String className, String memberName)
	{
		// Leaves the base message null; getMessage later formats from these two fields.
		this.className = className;
		this.memberName = memberName;
	}
	
	@Override
    public String getMessage()
	{
        // Instances built with a message string have a null className and return that message
        // unchanged.
        if(this.className==null) return super.getMessage();
		String u = i.g();
		String v = "Member '{0}' not found.";
		// Joined as "Class.member" into the single {0} argument; a null memberName passes no
		// argument at all.
		java.lang.Object[] parameters = this.className != null && this.memberName != null
				? new java.lang.Object[]{className + "." + memberName}
				: new java.lang.Object[]{};
        return aW.a(u, v, parameters);
	}

    /**
     * Protected so the field and method subclasses can fill them in their own two-string
     * constructors.
     */
    protected String className;
    protected String memberName;
    protected byte[] signature;

}
