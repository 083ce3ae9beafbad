/*
 * A ReflectionException for invoking an invalid target, defaulting to a fixed message when none is
 * given.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Reflection;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.ReflectionException;

public class TargetException2 extends ReflectionException
{
	public TargetException2()
	{
		super("attempt to invoke an invalid target");
	}
	
	public TargetException2(String message)
	{
		super(message);
	}
}
