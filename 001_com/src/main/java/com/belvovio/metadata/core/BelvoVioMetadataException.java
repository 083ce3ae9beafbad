package com.belvovio.metadata.core;

/**
 * Represents metadata exceptions.
 **/
public class BelvoVioMetadataException extends com.belvovio.metadata.internal.c.a.ms.e.I
{
	/**
	 * Initializes a new instance of the BelvoVioMetadataException class.
	 **/
	public BelvoVioMetadataException()
	{
		// No message and no cause are set.
		super();
	}

	/**
	 * Initializes a new instance of the BelvoVioMetadataException class with a specified error message.
	 * @param message The error message that explains the reason for the exception.
	 **/
	public BelvoVioMetadataException(String message)
	{
		super(message);
	}

	/**
	 * Initializes a new instance of the BelvoVioMetadataException class with a specified error message and a reference to the inner exception that is the cause of this exception.
	 * @param message The error message that explains the reason for the exception.
	 * @param innerException The exception that is the cause of the current exception.
	 **/
	public BelvoVioMetadataException(String message, RuntimeException innerException)
	{
		// The cause must be a RuntimeException; checked exceptions cannot be wrapped through this
		// constructor.
		super(message, innerException);
	}
}
