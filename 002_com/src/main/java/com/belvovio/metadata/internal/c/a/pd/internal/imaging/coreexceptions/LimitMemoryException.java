package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Represents exception for memory limitation errors.
*/
@Marker
public class LimitMemoryException extends OutOfMemoryException {

	/**
	 * Defaults to 1 when no factor is given.
	 */
	private long reduceMemoryFactor = 1;

	/**
	 Initializes a new instance of the LimitMemoryException class.
	
	 @param message The error message that explains the reason for the exception.
	*/

	public LimitMemoryException(String message) {
		// The reduction factor stays at its default of 1.
		super(message);
	}

	/**
	 Initializes a new instance of the LimitMemoryException class.
	
	 @param message The error message that explains the reason for the exception.
	 @param cause The exception that is the cause of the current exception, or null reference if no inner exception is specified
	*/

	public LimitMemoryException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 Initializes a new instance of the LimitMemoryException class.
	
	 @param message The error message that explains the reason for the exception.
	 @param reduceMemoryFactor The memory reduction factor.
	*/

	public LimitMemoryException(String message, long reduceMemoryFactor) {
		// The factor is stored as given; zero or negative values are not rejected.
		super(message);
		this.reduceMemoryFactor = reduceMemoryFactor;
	}

	/**
	 Initializes a new instance of the LimitMemoryException class.
	
	 @param message The error message that explains the reason for the exception.
	 @param cause The exception that is the cause of the current exception, or null reference if no inner exception is specified
	 @param reduceMemoryFactor The memory reduction factor.
	*/

	public LimitMemoryException(String message, Throwable cause, int reduceMemoryFactor) {
		// The int factor is widened to the long field.
		super(message, cause);
		this.reduceMemoryFactor = reduceMemoryFactor;
	}

	/**
	 Gets the reduce memory factor.
	*/
	public long getReduceMemoryFactor() {
		return this.reduceMemoryFactor;
	}

	/**
	 Sets the reduce memory factor.
	*/
	public void setReduceMemoryFactor(long value) {
		// The setter stores any value, so a catcher can adjust the factor before rethrowing.
		this.reduceMemoryFactor = value;
	}
}
