/*
 * Wraps a failure thrown by an invoked target as a ReflectionException. The single-argument form
 * keeps the standard message and records the thrown exception as the cause.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Reflection;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.ReflectionException;

public class TargetInvocationException2 extends ReflectionException
{
	
	public TargetInvocationException2()
	{
		super("Exception has been thrown by the target of an invocation.");
	}
	
	public TargetInvocationException2(Throwable innerException)
	{
		super("Exception has been thrown by the target of an invocation.", innerException);
	}
	
	public TargetInvocationException2(String message, Throwable innerException)
	{
		super(message, innerException);
	}
	
}
