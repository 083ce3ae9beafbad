package com.belvovio.metadata.internal.compat.System;

/**
 The exception that is thrown when a method call is invalid for the object's current state.
 */
public class InvalidOperationException2 extends SystemException {
    /**
     * The no-argument form supplies a default message.
     */
    public InvalidOperationException2()
	{
        super("Operation is not valid due to the current state of the object.");
	}

    public InvalidOperationException2(String message) {
        super(message);
    }

	/**
	 * Keeps the underlying exception as the cause, as binarySearch does for comparator failures.
	 */
	public InvalidOperationException2(String message, Throwable cause)
	{
		super(message, cause);
	}
}
