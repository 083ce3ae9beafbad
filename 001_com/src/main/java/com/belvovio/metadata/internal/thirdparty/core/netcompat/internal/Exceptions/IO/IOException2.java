package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.IO;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

/**
 * The exception that is thrown when I/O error occurs
 */
@SerializableAttribute
public class IOException2 extends SystemException
{
	/**
	 * Initializes a new <see cref="IOException" /> class with a default message.
	 */
	public IOException2()
	{
		super("I/O error occurred.");
	}

	/**
	 * Initializes a new <see cref="IOException" /> class with a message describing the exception.
	 * @param message the message describing the exception.
	 */
	public IOException2(String message)
	{
		super(message);
	}

	/**
	 * Initializes a new <see cref="IOException" /> class with a message describing the exception and an inner exception which caused this exception.
	 * @param message the message describing the exception.
	 * @param innerException the exception that is the cause of the current exception, or {@code null} if none.
	 */
	public IOException2(String message, Throwable innerException)
	{
		super(message, innerException);
	}
}
