package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

/**
 Signals that execution interrupted
*/
public class OperationInterruptedException extends FrameworkException {

	/**
	 Arise exception
	
	 @param message message
	*/

	public OperationInterruptedException(String message) {
		// Being a FrameworkException, framework error handlers catch it too.
		super(message);
	}

	/**
	 Arise exception
	
	 @param message message
	 @param exception exception
	*/

	public OperationInterruptedException(String message, Throwable exception) {
		// Keeps the cause in the chain.
		super(message, exception);
	}
}
