package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.aB.e;

/**
 * The exception that is thrown when an attempt to allocate memory (via new) fails.
 *
 */
@e
public class OutOfMemoryException extends OutOfMemoryError	
{	
	/**
	 * Subclasses an Error, not an Exception, so a catch of Exception will not intercept it.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final String DEFAULT_MESSAGE = "There was not enough memory to continue the execution of the program";
	
	/**
	 * Initializes a new instance of the OutOfMemoryException class.
	 */
	public OutOfMemoryException()
	{
		super(DEFAULT_MESSAGE);
	}

	/**
	 * Initializes a new instance of the OutOfMemoryException class with a specified error message.
	 * 
	 * @param message A message that describes the error.
	 */
	public OutOfMemoryException(String message)
	{
		super(message);
	}

	/**
	 * Initializes a new instance of the OutOfMemoryException class with a specified error message and reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message A message that describes the error.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public OutOfMemoryException(String message, Throwable cause)
	{
		// OutOfMemoryError has no (message, cause) constructor, so the cause is attached
		// afterwards.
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
