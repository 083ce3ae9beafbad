package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.aB.e;

/**
 * Base class for all Cast exceptions.
 *
 */
@e
public class InvalidCastException extends ClassCastException
{
	private static final String DEFAULT_MESSAGE = "Specified cast is not valid.";
	
	/**
	 * Initializes a new instance of the InvalidCastException class.
	 */
	public InvalidCastException()
	{
		super(DEFAULT_MESSAGE);
	}
	
	/**
	 * Initializes a new instance of the InvalidCastException class with a specified error message.
	 * 
	 * @param message A message that describes the error.
	 */
	public InvalidCastException(String message)
	{
		super(message);
	}
	
	/**
	 * Initializes a new instance of the InvalidCastException class with a specified error message 
	 * and reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message A message that describes the error.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public InvalidCastException(String message, Throwable cause)
	{
		// ClassCastException has no (message, cause) constructor, so the cause is set afterwards;
		// initCause throws if called twice.
		super(message);
		super.initCause(cause);
	}

	/**
	 * Gets the exception instance that caused the current exception.
	 * 
	 * @return An instance of Exception that is the cause of the current exception.
	 */
	public Throwable getInnerException()
	{
		// Returns the same object as getCause.
		return getCause();
	}
	
}
