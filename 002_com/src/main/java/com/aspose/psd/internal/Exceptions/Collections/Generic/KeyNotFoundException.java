package com.aspose.psd.internal.Exceptions.Collections.Generic;

import com.aspose.psd.internal.Exceptions.SystemException;
import com.aspose.psd.p.i;

@i
public class KeyNotFoundException extends SystemException {

	/**
	 * Initializes a new instance of the KeyNotFoundException class
	 */
	public KeyNotFoundException() {
		// Default message used when no key is named; the other constructors let callers supply
		// their own text.
		super("The given key was not present in the dictionary.");
	}

	/**
	 * Initializes a new instance of the KeyNotFoundException class with a
	 * specified error message.
	 *
	 * @param message
	 *            The error message to indicate that the specified key does not
	 *            exist in a collection.
	 */
	public KeyNotFoundException(String message) {
		// The message is passed through unchanged; no key information is added automatically.
		super(message);
	}

	/**
	 * Initializes a new instance of the KeyNotFoundException class with a
	 * specified error message and inner exception.
	 *
	 * @param message
	 *            The error message to indicate that the specified key does not
	 *            exist in a collection.
	 * @param innerException
	 *            The exception that is the cause of the current exception, or a
	 *            null reference if no inner exception is specified.
	 */
	public KeyNotFoundException(String message, Throwable innerException) {
		// Keeps the inner exception as the cause, so it is returned by getInnerException.
		super(message, innerException);
	}
}
