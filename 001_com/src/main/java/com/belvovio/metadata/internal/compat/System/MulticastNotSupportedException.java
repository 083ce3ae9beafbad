package com.belvovio.metadata.internal.compat.System;

/**
 Describes an exception that is thrown when two delegates cannot be combined.
 */
public final class MulticastNotSupportedException extends SystemException
{
	/**
	 Initializes a new instance of the System.MulticastNotSupportedException class.
	 */
	public MulticastNotSupportedException() {
		// Default message used when two delegates cannot be combined.
		super("This operation cannot be performed with the specified delagates.");
	}

	/**
	 Initializes a new instance of the System.MulticastNotSupportedException class.
	 message
	 A String object that describes the error.
	 */
	public MulticastNotSupportedException(String message)
	{
		super(message);
	}

}
