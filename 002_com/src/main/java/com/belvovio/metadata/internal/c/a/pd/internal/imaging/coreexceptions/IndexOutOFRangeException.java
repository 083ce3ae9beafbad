package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

/**
 Represents exception class for indices out of range.
*/
public class IndexOutOFRangeException extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
	
	/**
	 Initializes a new instance of the IndexOutOFRangeException class.
	
	 @param message The message.
	*/

	public IndexOutOFRangeException(String message) {
		// A distinct type from the platform index exception, so catches aimed at that one do not
		// catch this.
		super(message);
	}

	/**
	 Initializes a new instance of the IndexOutOFRangeException class.
	
	 @param message The message.
	 @param cause The cause.
	*/

	public IndexOutOFRangeException(String message, Throwable cause) {
		// Keeps the cause in the chain.
		super(message, cause);
	}

}
