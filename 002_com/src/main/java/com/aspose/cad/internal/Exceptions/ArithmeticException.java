package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.aB.e;

/**
 * Base class for all arithmetic exceptions.
 *
 *
 */
@e
public class ArithmeticException extends java.lang.ArithmeticException
{
	private static final String DEFAULT_MESSAGE = "Overflow or underflow in the arithmetic operation.";
	
	/**
	 * Initializes a new instance of the ArithmeticException class.
	 */
	public ArithmeticException()
	{
		super(DEFAULT_MESSAGE);
	}
	
	/**
	 * Initializes a new instance of the ArithmeticException class with a specified error message.
	 * 
	 * @param message A message that describes the error.
	 */
	public ArithmeticException(String message)
	{
		super(message);
	}
	
	/**
	 * Initializes a new instance of the ArithmeticException class with a specified error message 
	 * and reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message A message that describes the error.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public ArithmeticException(String message, Throwable cause)
	{
		// The superclass has no (message, cause) constructor, so the cause is attached afterwards;
		// initCause can be called only once per instance.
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
		// Returns the same object as getCause, under the name used by the other exceptions here.
		return getCause();
	}
	
}
