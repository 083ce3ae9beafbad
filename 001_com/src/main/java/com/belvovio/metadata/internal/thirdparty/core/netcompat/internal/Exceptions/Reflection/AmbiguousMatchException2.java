/*
 * Reports a lookup that matched more than one candidate, with a fixed default message or a
 * caller-supplied message.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Reflection;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.SystemException;

public class AmbiguousMatchException2 extends SystemException
{
	public AmbiguousMatchException2()
	{
		super("Ambiguous match found.");
	}
	
	public AmbiguousMatchException2(String message)
	{
		super(message);
	}
}
