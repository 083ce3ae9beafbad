/*
 * A ReflectionException for a parameter count that differs from the expected one, with a default
 * or caller-supplied message.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Reflection;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.ReflectionException;

public class TargetParameterCountException2 extends ReflectionException
{
	
	public TargetParameterCountException2()
	{
		super("Number of parameters specified does not match the expected number.");
	}
	
	public TargetParameterCountException2(String message)
	{
		super(message);
	}
}
