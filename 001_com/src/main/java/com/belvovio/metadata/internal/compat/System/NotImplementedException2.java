package com.belvovio.metadata.internal.compat.System;

/**
 The NotImplementedException2 exception is thrown when a requested method or operation is not implemented.
 */
public class NotImplementedException2 extends SystemException
{
	public NotImplementedException2()
	{
		// Default message for operations that are not implemented.
		super("The method or operation is not implemented");
	}

	public NotImplementedException2(String message)
	{
		super(message);
	}
}
